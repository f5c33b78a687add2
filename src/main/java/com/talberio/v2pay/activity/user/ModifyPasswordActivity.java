/*
 * Changes the signed-in user's password. A submit click checks the three fields locally, then
 * sends the old and new passwords, each passed through SecurityUtil.encodePassword, in a request
 * that reports back to a handler. On success the handler clears the saved password in preferences
 * and, on a pool thread, in each stored account flagged as last login, then closes the screen. On
 * failure it shows the message carried by the reply.
 */
package com.talberio.v2pay.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.request.user.ModifyPasswordRequest;
import com.talberio.v2pay.room.DbRobot;
import com.talberio.v2pay.room.dao.IDaoLoginAccount;
import com.talberio.v2pay.room.entity.TbLoginAccount;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ThreadPoolManager;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.util.security.SecurityUtil;
import com.talberio.v2pay.view.CommonTitleLayout;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BasicActivity {
    @BindView(R.id.rl_title)
    CommonTitleLayout mRlTitle;
    @BindView(R.id.et_old_password)
    EditText mEtOldPassword;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_check_password)
    EditText mEtCheckPassword;

    /**
     * Passed to the request so that its replies arrive through handleMessage below.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static, so it holds no implicit reference to the outer activity; the activity reaches it as
     * a parameter of handleMessage instead.
     */
    private static class MyHandler extends WeakReferenceHandler<ModifyPasswordActivity> {

        public MyHandler(ModifyPasswordActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(ModifyPasswordActivity activity, Message msg) {
            switch (msg.what) {
                // modify password succeeded
                case 214:
                    ViewUtil.showTipsToast(activity.getString(R.string.modify_success));
                    SharedPreferences.Editor editor = ActionUtil.getEditor(App.getApplication());
                    // The saved password is overwritten with an empty string rather than removed.
                    editor.putString("password", "");
                    editor.commit();
                    // Saved passwords now live in the account table: clear the logged-in one's too.
                    ThreadPoolManager.getInstance().execute(() -> {
                        IDaoLoginAccount dao = DbRobot.getInstance().getDaoLoginAccount();
                        for (TbLoginAccount account : dao.getAllLoginAccount()) {
                            if (account.isLastLogin) {
                                account.password = "";
                                dao.updateLoginAccount(account);
                            }
                        }
                    });
                    activity.finish();
                    break;
                // modify password failed
                case 215:
                    // The failure message is expected as a String in msg.obj; any other type would
                    // fail this cast.
                    ViewUtil.showTipsToast((String) msg.obj);
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);

        initData();
        init();
    }

    private void initData() {

    }

    private void init() {
        setTitle();
    }

    private void setTitle() {
        mRlTitle.setTitle(getString(R.string.title_activity_modify_password));
    }

    private void requestModifyPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("old_password", SecurityUtil.encodePassword(mEtOldPassword.getText().toString()));
        // The check field is sent as the new password, since validation has already required it to
        // equal the new password field.
        params.put("new_password", SecurityUtil.encodePassword(mEtCheckPassword.getText().toString()));
        new ModifyPasswordRequest(this, mHandler).request(getProgressBar(), params);
    }

    private boolean checkModifyPasswordData() {
        // Checks run in order and stop at the first failure, which sets the tip and focuses a
        // field to correct. For example, an old password of "abc" stops at the length check even
        // when both new fields are empty.
        String errorTips = null;
        String oldPassword = mEtOldPassword.getText().toString();
        String password = mEtPassword.getText().toString();
        String checkPassword = mEtCheckPassword.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            errorTips = getString(R.string.enter_old_password_tips);
            mEtOldPassword.requestFocus();
        } else if (oldPassword.length() < 6) {
            errorTips = getString(R.string.login_old_password_too_short_tips);
            mEtOldPassword.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            errorTips = getString(R.string.enter_new_password_tips);
            mEtPassword.requestFocus();
        } else if (password.length() < 6) {
            errorTips = getString(R.string.login_new_password_too_short_tips);
            mEtPassword.requestFocus();
        } else if (TextUtils.isEmpty(checkPassword)) {
            errorTips = getString(R.string.enter_new_password_again_tips);
            mEtCheckPassword.requestFocus();
        } else if (!checkPassword.equals(password)) {
            errorTips = getString(R.string.the_new_password_no_same);
            mEtPassword.requestFocus();
        }

        if (errorTips != null) {
            ViewUtil.showTipsToast(errorTips);
            return false;
        }

        return true;
    }

    @OnClick(R.id.bt_submit)
    public void submitModifyPassword() {
        // Nothing is sent unless every check passes.
        if (checkModifyPasswordData()) {
            requestModifyPassword();
        }
    }

}
