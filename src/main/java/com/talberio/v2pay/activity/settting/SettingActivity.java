/*
 * Lets the user pick one of four display languages and set a transaction fee ratio, both kept in
 * shared preferences. On create, the language rows are built from a fixed name array, and the
 * saved language index and fee ratio are loaded; clicking a row leaves only that row selected.
 * Pressing set up checks and saves the ratio and stores the selected row's index. If that index
 * differs from the one saved before, it restarts the app at the login screen in a fresh process.
 */
package com.talberio.v2pay.activity.settting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.adapter.setting.TaxRefundTemplateAdapter;
import com.talberio.v2pay.model.SelectItemModel;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.HeightExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BasicActivity {

    /**
     * The names are resolved from the application once, when the class is first loaded, and their
     * order defines the index stored under "language_setting".
     */
    public final static String[] LANGUAGE_NAME_ARRAY = new String[]{
            App.getApplication().getString(R.string.english),
            App.getApplication().getString(R.string.chinese),
            App.getApplication().getString(R.string.italian),
            App.getApplication().getString(R.string.french)
    };

    @BindView(R.id.rl_title)
    CommonTitleLayout mRlTitle;
    @BindView(R.id.lv_language_setting)
    HeightExpandableListView mLvLanguageSetting;
    @BindView(R.id.et_fee_ratio)
    EditText mEtFeeRatio;

    /**
     * Holds one entry per language name, in array order, so a row position is also a language
     * index.
     */
    private List<SelectItemModel> mLanguageSettingList = new ArrayList<>();
    private TaxRefundTemplateAdapter mLanguageSettingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initData();
        init();
    }

    private void initData() {
        mRlTitle.setTitle(getString(R.string.title_activity_setting));
        for (int i = 0; i < LANGUAGE_NAME_ARRAY.length; i++) {
            SelectItemModel model = new SelectItemModel();
            model.setContent(LANGUAGE_NAME_ARRAY[i]);
            model.setSelected(false);
            mLanguageSettingList.add(model);
        }
    }

    private void init() {
        mLanguageSettingAdapter = new TaxRefundTemplateAdapter(this, mLanguageSettingList);
        mLvLanguageSetting.setAdapter(mLanguageSettingAdapter);
        // Single choice: a click marks the tapped row, clears all the others, then redraws the
        // list.
        mLvLanguageSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mLanguageSettingList.size(); i++) {
                    SelectItemModel model = mLanguageSettingList.get(i);
                    if (i == position) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                }
                mLanguageSettingAdapter.notifyDataSetChanged();
            }
        });

        SharedPreferences sp = ActionUtil.getSharedPreferences(this);
        // A missing ratio shows as "0", and a missing language index selects row 0.
        mEtFeeRatio.setText(sp.getString("transaction_fee_ratio", "0"));

        int languageIndex = sp.getInt("language_setting", 0);
        mLanguageSettingList.get(languageIndex).setSelected(true);
        mLanguageSettingAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.bt_setup)
    public void toSetup() {
        // An empty ratio field skips validation and saving and leaves the stored ratio as it was;
        // the language is still saved below.
        if (!TextUtils.isEmpty(mEtFeeRatio.getText().toString())) {
            String value = mEtFeeRatio.getText().toString();
            // Rejects text that starts or ends with a dot, such as ".5" or "5.", while "5.5"
            // passes.
            if (value.substring(value.length() - 1, value.length()).equals(".") || value.substring(0, 1).equals(".")) {
                ViewUtil.showTipsToast("the ratio percent is no legal");
                return;
            }

            // The limit is inclusive: "100" is saved, while "100.5" is rejected.
            if (Float.valueOf(value) > 100) {
                ViewUtil.showTipsToast("the ratio percent is no larger than 100");
                return;
            }

            SharedPreferences.Editor editor = ActionUtil.getEditor(this);
            // The field text is saved as typed, not as the parsed float.
            editor.putString("transaction_fee_ratio", mEtFeeRatio.getText().toString());
            editor.commit();
        }

        int languageIndex = ActionUtil.getSharedPreferences(this).getInt("language_setting", 0);
        // This is read before anything is written: if the previously saved row is no longer
        // selected, the language has changed. For example, saved 0 with row 2 picked gives
        // refreshApp true, and saved 0 with row 0 picked gives false.
        boolean refreshApp = !mLanguageSettingList.get(languageIndex).isSelected();
        SharedPreferences.Editor editor = ActionUtil.getEditor(this);
        for (int i = 0; i < mLanguageSettingList.size(); i++) {
            SelectItemModel model = mLanguageSettingList.get(i);
            // Only the selected row's index is written.
            if (model.isSelected()) {
                editor.putInt("language_setting", i);
                editor.commit();
            } else {
                model.setSelected(false);
            }
        }

        ViewUtil.showTipsToast(getString(R.string.set_up_success));

        // Language changed: restart the app from the login screen
        if (refreshApp) {
            // The login screen is launched in a new task that clears the old one before the
            // process is killed, so the app comes back in a new process starting at login.
            Intent it = new Intent(SettingActivity.this, LoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

}
