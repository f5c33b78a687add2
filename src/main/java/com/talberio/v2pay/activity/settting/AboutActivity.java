/*
 * Shows the about screen: once the layout is set and views are bound, it fills in the title, the
 * app version with a "V" prefix and the device id, and underlines the terms link. Tapping that
 * link opens the web browser activity on the terms page, passing a title, a URL and a show_bottom
 * flag in a bundle.
 */
package com.talberio.v2pay.activity.settting;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.browser.BasicWebBrowserActivity;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.view.CommonTitleLayout;

public class AboutActivity extends BasicActivity {

    @BindView(R.id.rl_title)
    CommonTitleLayout mRlTitle;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_device_id)
    TextView mTvDeviceId;
    @BindView(R.id.tv_teams)
    TextView mTvTeams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView, since the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        initData();
        init();
    }

    private void initData() {
        mRlTitle.setTitle(getString(R.string.title_activity_about));
    }

    private void init() {
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        mTvTeams.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTeams.getPaint().setAntiAlias(true);
        mTvVersion.setText("V" + ActionUtil.getAppVersion(this));
        mTvDeviceId.setText(ActionUtil.getDeviceId(this));
    }

    @OnClick(R.id.tv_teams)
    public void toTeamsAndCondition() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.about_teams));
        // The URL is rebuilt on each click from the current request domain.
        bundle.putString("url", "http://" + ActionUtil.getRequestDomain() + "/zhifu/Terms_Conditions.php");
        bundle.putBoolean("show_bottom", false);
        ActionUtil.startActivity(this, BasicWebBrowserActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
