/*
 * Runs the login screen: it checks the user name and password, sends them through LoginRequest,
 * and reacts to the result in MyHandler. That result either shows an error or a
 * registration-status dialog, or saves the account and opens MainActivity. Saved accounts are read
 * and written through the DbRobot DAO on ThreadPoolManager threads, while loginAccountList, its
 * AccountAdapter and the dropdown PopupWindow are changed on the UI thread. On start, credentials
 * left in SharedPreferences move into the database, the last-used account fills the fields, and a
 * launch with ACTION_MAIN logs in at once.
 */
package com.talberio.v2pay.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talberio.v2pay.Config;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.activity.browser.BasicWebBrowserActivity;
import com.talberio.v2pay.adapter.login.AccountAdapter;
import com.talberio.v2pay.adapter.login.IAccountClick;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.model.response.login.RsLoginWaitModel;
import com.talberio.v2pay.request.login.LoginRequest;
import com.talberio.v2pay.room.DbRobot;
import com.talberio.v2pay.room.dao.IDaoLoginAccount;
import com.talberio.v2pay.room.entity.TbLoginAccount;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ThreadPoolManager;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.util.security.AESEncryption;
import com.talberio.v2pay.util.security.SecurityUtil;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BasicActivity {
    @BindView(R.id.rl_title)
    CommonTitleLayout mRlTitle;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;

    /**
     * Time in milliseconds of the banner tap that started the current two-tap window; set to 0
     * after a flip, so the next tap always starts a new window.
     */
    private long mSwitchTime;

    /**
     * The same list object is handed to AccountAdapter and the popup callbacks, so changes to it
     * go through clear, addAll and remove followed by notifyDataSetChanged rather than by
     * replacing the field.
     */
    List<TbLoginAccount> loginAccountList = new ArrayList<>();
    AccountAdapter accountAdapter;
    PopupWindow popupWindow;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Turns the outcome of a login request into UI: what 101 is a failure with the HTTP-style code
     * in arg1 and a text or JSON body in obj, and what 100 is success.
     */
    private static class MyHandler extends WeakReferenceHandler<LoginActivity> {
        public MyHandler(LoginActivity context) {
            super(context);
        }

        @Override
        protected void handleMessage(LoginActivity context, Message msg) {
            switch (msg.what) {
                case 101:
                    // 请求错误
                    int code = msg.arg1;
                    // A 421 body is JSON, not a message, so it is parsed into RsLoginWaitModel and
                    // shown as a dialog instead of a toast.
                    if (code == 421) {
                        // 421: 显示账号注册状态提示
                        String json = (String) msg.obj;
                        RsLoginWaitModel response = ActionUtil.getGsonInstance().fromJson(json, RsLoginWaitModel.class);
                        showLoginWaitDialog(context, response);
                        return;
                    }
                    ViewUtil.showTipsToast((String) msg.obj);
                    break;
                case 100:
                    // 操作数据库
                    ThreadPoolManager.getInstance().execute(() -> {
                        IDaoLoginAccount daoLoginAccount = DbRobot.getInstance().getDaoLoginAccount();
                        String userName = context.mEtUsername.getText().toString();
                        String password = context.mEtPassword.getText().toString();
                        TbLoginAccount loginAccount = daoLoginAccount.getLoginAccount(userName);
                        if (loginAccount != null) {
                            // 该账号存储过
                            if (!loginAccount.isLastLogin) {
                                // 不是最后一次登录
                                daoLoginAccount.resetLastLoginStatus();
                            }
                            // 更新本记录
                            String encryptedPassword = AESEncryption.encryptPassword(password);
                            // Writes only when something differs: a stored record whose value
                            // matches the new encryption and that is already the last login is
                            // left untouched.
                            if (!loginAccount.password.equals(encryptedPassword) || !loginAccount.isLastLogin) {
                                loginAccount.isLastLogin = true;
                                loginAccount.password = encryptedPassword;
                                daoLoginAccount.updateLoginAccount(loginAccount);
                            }
                        } else {
                            // 不存在该记录，新增
                            daoLoginAccount.resetLastLoginStatus();
                            TbLoginAccount newAccount = new TbLoginAccount();
                            // An id of 0 is given for every new row, the same as in initLastData,
                            // so the DAO decides the stored key.
                            newAccount.id = 0;
                            newAccount.userName = userName;
                            newAccount.password = AESEncryption.encryptPassword(password);
                            newAccount.isLastLogin = true;
                            daoLoginAccount.insertLoginAccount(newAccount);
                        }
                    });

                    ViewUtil.showTipsToast(context.getString(R.string.login_success));
                    // The activity finishes right after starting MainActivity, so the login screen
                    // is not left on the back stack.
                    ActionUtil.startActivity(context, MainActivity.class);
                    context.finish();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a warning dialog whose message joins the account-status text, the registration
         * status from the response and a hint to edit the registration details; both buttons only
         * dismiss it.
         */
        private void showLoginWaitDialog(LoginActivity context, RsLoginWaitModel response) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder
                    .setTitle(context.getString(R.string.tips))
                    .setWarning()
                    .setMessage(context.getString(R.string.account_status) + response.getRegistration_status() + context.getString(R.string.to_modify_register_info))
                    .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .beEmphasis();
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initData, initViews and init, because they use the
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initData();
        initViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
    }

    /**
     * Sets up the account dropdown; the focus listener opens it only when there is at least one
     * saved account, 10 pixels below the user-name field.
     */
    private void initViews() {
        mEtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && loginAccountList.size() > 0) {
                    popupWindow.showAsDropDown(mEtUsername, 0, 10);
                }
            }
        });

        // This must run before init(), because initLastData calls
        // accountAdapter.notifyDataSetChanged() and would hit null otherwise.
        initAccountPopup();
    }

    private void init() {
        setTitle();
        initLastData();
        mTvProtocol.setText(Html.fromHtml("<u>" + getString(R.string.protocol) + "</u>"));
    }

    private void setTitle() {
        mRlTitle.setTitle(getString(R.string.title_activity_login));
        mRlTitle.dismissBackButton();
    }

    /**
     * A legacy user name and password pair is moved only when both values are non-empty; the keys
     * are removed and committed before the row is inserted as the last login.
     */
    private void initLastData() {
        ThreadPoolManager.getInstance().execute(() -> {
            IDaoLoginAccount daoLoginAccount = DbRobot.getInstance().getDaoLoginAccount();
            // 将sharePreference中的账号密码数据缓存到数据库中
            SharedPreferences preferences = ActionUtil.getSharedPreferences(this);
            String userName = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                // 清空原数据
                SharedPreferences.Editor editor = ActionUtil.getEditor(this);
                editor.remove("username");
                editor.remove("password");
                editor.commit();
                TbLoginAccount account = new TbLoginAccount();
                account.id = 0;
                account.userName = userName;
                account.password = AESEncryption.encryptPassword(password);
                account.isLastLogin = true;
                daoLoginAccount.insertLoginAccount(account);
            }

            // The accounts are read here; the adapter's list and the views are changed on the UI
            // thread.
            List<TbLoginAccount> accounts = daoLoginAccount.getAllLoginAccount();
            runOnUiThread(() -> {
                loginAccountList.clear();
                loginAccountList.addAll(accounts);
                // Only the first account flagged as last login fills the fields and may trigger
                // auto-login; the loop stops there.
                if (loginAccountList != null && loginAccountList.size() > 0) {
                    for (int i = 0; i < loginAccountList.size(); i++) {
                        TbLoginAccount loginAccount = loginAccountList.get(i);
                        if (loginAccount.isLastLogin) {
                            mEtUsername.setText(loginAccount.userName);
                            mEtPassword.setText(AESEncryption.decryptPassword(loginAccount.password));
                            accountAdapter.notifyDataSetChanged();
                            // 检查是否需要自动登录
                            checkAutoLogin();
                            break;
                        }
                    }
                }
            });
        });
    }

    /**
     * Auto-login fires only for a launch whose intent action is ACTION_MAIN and only when both
     * fields were filled, so opening this screen from elsewhere waits for the button.
     */
    private void checkAutoLogin() {
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && !TextUtils.isEmpty(mEtUsername.getText().toString())
                && !TextUtils.isEmpty(mEtPassword.getText().toString())) {
            // 自动登录
            requestLogin();
        }
    }

    /**
     * Inflates the dropdown list and creates the adapter and the popup; popupWindow and
     * accountAdapter are used by the focus listener and initLastData, so this has to run first.
     */
    private void initAccountPopup() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.ppw_login_account, null);
        ListView listView = convertView.findViewById(R.id.listView);
        accountAdapter = new AccountAdapter(this, loginAccountList);
        accountAdapter.setAccountClick(new IAccountClick() {
            @Override
            public void clickAccount(int position) {
                // Choosing an account fills both fields and marks only that entry as last login in
                // the in-memory list; the stored flag changes on the next successful login through
                // MyHandler.
                TbLoginAccount loginAccount = loginAccountList.get(position);
                mEtUsername.setText(loginAccount.userName);
                mEtPassword.setText(AESEncryption.decryptPassword(loginAccount.password));
                for (int i = 0; i < loginAccountList.size(); i++) {
                    loginAccountList.get(i).isLastLogin = position == i;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void clickDelete(int position) {
                // The account is taken at the tap, so a second quick delete can't shift it.
                TbLoginAccount account = loginAccountList.get(position);
                ThreadPoolManager.getInstance().execute(() -> {
                    IDaoLoginAccount loginAccountDao = DbRobot.getInstance().getDaoLoginAccount();
                    loginAccountDao.deleteLoginAccount(account);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removal is by object, after the database delete, so the list stays
                            // in step even if positions changed in the meantime; the popup closes
                            // once the list is empty.
                            loginAccountList.remove(account);
                            accountAdapter.notifyDataSetChanged();
                            if (loginAccountList.size() == 0) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                });
            }
        });
        listView.setAdapter(accountAdapter);

        // The popup sizes itself to its content; being focusable and touchable outside lets a tap
        // elsewhere close it.
        popupWindow = new PopupWindow(convertView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Does nothing unless the user-name field holds the fixed value checked here or
     * Config.B_TEST_ENVIRONMENT is set. For example, taps at 0 ms and 1500 ms flip the flag, while
     * taps at 0 ms and 2500 ms only restart the window.
     */
    private void clickBanner() {
        if (!mEtUsername.getText().toString().equals("12345678")
                && !Config.B_TEST_ENVIRONMENT) {
            return;
        }

        // Two taps within 2000 ms flip the stored flag. A tap after a longer gap only restarts the
        // timer, and the time is reset after a flip, so each flip takes two taps.
        if (System.currentTimeMillis() - mSwitchTime > 2000) {
            mSwitchTime = System.currentTimeMillis();
        } else {
            mSwitchTime = 0;
            SharedPreferences.Editor editor = ActionUtil.getEditor(this);
            if (ActionUtil.isTestEnvironment()) {
                editor.putBoolean("test_environment", false);
                editor.commit();
                ViewUtil.showTipsToast(getString(R.string.switch_to_release_version_success));
            } else {
                editor.putBoolean("test_environment", true);
                editor.commit();
                ViewUtil.showTipsToast(getString(R.string.switch_to_test_version_success));
            }
        }
    }

    /**
     * The password is encoded with SecurityUtil before it is sent; mHandler goes with the request,
     * and handleMessage acts on what 100 and 101.
     */
    private void requestLogin() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("username", mEtUsername.getText().toString());
        parameters.put("password", SecurityUtil.encodePassword(mEtPassword.getText().toString()));

        new LoginRequest(this, mHandler).request(getProgressBar(), parameters);
    }

    /**
     * Checks run in order and the first failure wins, with focus moved to the field at fault; for
     * example user name "abc" gives the too-short tip even when the password is empty.
     */
    private boolean checkLoginData() {
        String warning = null;
        final String userName = mEtUsername.getText().toString();
        final String password = mEtPassword.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            warning = getString(R.string.enter_username_tips);
            mEtUsername.requestFocus();
        } else if (userName.length() < 6) {
            warning = getString(R.string.login_username_too_short_tips);
            mEtUsername.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            warning = getString(R.string.enter_password_tips);
            mEtPassword.requestFocus();
        } else if (password.length() < 6) {
            warning = getString(R.string.login_password_too_short_tips);
            mEtPassword.requestFocus();
        }

        if (warning != null) {
            ViewUtil.showTipsToast(warning);
            return false;
        }

        return true;
    }

    /**
     * Manual login always validates first; auto-login from checkAutoLogin calls requestLogin
     * directly and only checks that both fields are non-empty.
     */
    @OnClick(R.id.bt_login)
    public void submitLogin() {
        if (!checkLoginData()) {
            return;
        }

        requestLogin();
    }

    @OnClick(R.id.tv_protocol)
    public void protocol() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.protocol));
        bundle.putString("url", "https://portal.example/zhifu/?r=site/page&view=Terms_Conditions");
        bundle.putBoolean("show_bottom", false);
        ActionUtil.startActivity(this, BasicWebBrowserActivity.class, bundle);
    }

    @OnClick(R.id.iv_login_banner)
    public void switchToTestVersion() {
        clickBanner();
    }
}
