/*
 * Hosts three tabs in a TabHost whose visible page is one of three fragments in realtabcontent,
 * shown or hidden by the tab-change listener. onCreate's order matters: initData makes the control
 * and a transaction, views and indicators are built, fragments that already exist are found again
 * by tag, and init wires the listener, adds the tabs and selects tab 0. mFragmentTransaction and
 * mCurrentTab are shared by the listener and its helpers. Work results reach the activity as
 * messages on mHandler, and a "logoff" broadcast moves the user off the account tab.
 */
package com.talberio.v2pay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.activity.user.OrderDetailActivity;
import com.talberio.v2pay.control.MainTabControl;
import com.talberio.v2pay.model.response.RsCheckUpdateModel;
import com.talberio.v2pay.request.user.UserAccountRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;

public class MainActivity extends FragmentActivity {

    /**
     * Request codes, matched in onActivityResult.
     */
    public static final int ACTIVITY_RESULT_PAY = 0;
    public static final int ACTIVITY_RESULT_REFRESH_RECORD = 1;
    public static final int ACTIVITY_RESULT_SEARCH_ORDER = 2;

    /**
     * Message code for mHandler that switches tab by name.
     */
    public static final int NOTIFICATION_FRAGMENT = 0;

    /**
     * Both arrays are indexed by tab position, in the same order as FRAGMENT_DESC and the
     * indicators.
     */
    private static final int[] TAB_DRAWABLE_NOT_SELECTED = {R.drawable.main_tab_hall_normal,
            R.drawable.main_tab_record_normal, R.drawable.main_tab_account_normal};
    private static final int[] TAB_DRAWABLE_SELECTED = {R.drawable.main_tab_hall_selected,
            R.drawable.main_tab_record_selected, R.drawable.main_tab_account_selected};
    /**
     * Tab tags, fragment tags and back stack names, read in the language of the class load; the tab
     * labels are read again after setupLanguage. The tab handler matches tags ignoring case.
     */
    private static final String[] FRAGMENT_DESC = {App.getApplication().getString(R.string.pos), App.getApplication().getString(R.string.record),
            App.getApplication().getString(R.string.account)};
    /**
     * The highlighted tab; the listener reads it as the previous tab before it is reassigned.
     */
    private int mCurrentTab = 0;

    private HallFragment mHallFragment;
    private RecordFragment mRecordFragment;
    private AccountFragment mAccountFragment;
    private MainTabControl mControl;
    private UpdateReceiver receiver;

    private TabHost tabHost;
    private ProgressBar mProgress;

    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Shared transaction; each tab change replaces it and commits it.
     */
    private FragmentTransaction mFragmentTransaction;
    private TabWidget tabWidget;

    private RelativeLayout mTabIndicator1;
    private RelativeLayout mTabIndicator2;
    private RelativeLayout mTabIndicator3;

    private MyHandler mHandler = new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before any view is made, so the screen comes in the saved language.
        ActionUtil.setupLanguage(this);

        initData();

        // Must come before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        setupViews();
        // Needs the transaction made by initData.
        checkWhetherRestoreFragment();
        init();
    }

    private void checkWhetherRestoreFragment() {
        // A positive count means fragments were added to the back stack before, so the tagged ones
        // are looked up and reused instead of made again.
        if (fm.getBackStackEntryCount() > 0) {
            mHallFragment = (HallFragment) fm.findFragmentByTag(FRAGMENT_DESC[0]);
            if (mHallFragment != null) {
                mFragmentTransaction.add(R.id.realtabcontent, mHallFragment, FRAGMENT_DESC[0]);
            }
            mRecordFragment = (RecordFragment) fm.findFragmentByTag(FRAGMENT_DESC[1]);
            if (mRecordFragment != null) {
                mFragmentTransaction.add(R.id.realtabcontent, mRecordFragment, FRAGMENT_DESC[1]);
            }
            mAccountFragment = (AccountFragment) fm.findFragmentByTag(FRAGMENT_DESC[2]);
            if (mAccountFragment != null) {
                mFragmentTransaction.add(R.id.realtabcontent, mAccountFragment, FRAGMENT_DESC[2]);
            }
        }
    }

    private void initData() {
        mControl = new MainTabControl(this, mHandler);
        mFragmentTransaction = fm.beginTransaction();
    }

    public void setupViews() {
        tabHost = findViewById(android.R.id.tabhost);
        tabWidget = findViewById(android.R.id.tabs);
        mProgress = findViewById(R.id.progress);

        // This TabWidget is only the parent for inflating, which gives the indicators their layout
        // params; false keeps them unattached until setIndicator.
        LinearLayout linearLayout = (LinearLayout) tabHost.getChildAt(0);
        TabWidget tabWidget = (TabWidget) linearLayout.getChildAt(1);

        LayoutInflater inflater = LayoutInflater.from(this);
        mTabIndicator1 = (RelativeLayout) inflater.inflate(R.layout.main_tab_indicator, tabWidget, false);
        ImageView iv_icon = mTabIndicator1.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.main_tab_hall);
        TextView tv_name = mTabIndicator1.findViewById(R.id.tv_name);
        tv_name.setText(R.string.pos);

        mTabIndicator2 = (RelativeLayout) inflater.inflate(R.layout.main_tab_indicator, tabWidget, false);
        iv_icon = mTabIndicator2.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.main_tab_record);
        tv_name = mTabIndicator2.findViewById(R.id.tv_name);
        tv_name.setText(R.string.record);

        mTabIndicator3 = (RelativeLayout) inflater.inflate(R.layout.main_tab_indicator, tabWidget, false);
        iv_icon = mTabIndicator3.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.main_tab_account);
        tv_name = mTabIndicator3.findViewById(R.id.tv_name);
        tv_name.setText(R.string.account);

    }

    public void initTab() {
        TabSpec tab1 = tabHost.newTabSpec(FRAGMENT_DESC[0]);
        tab1.setIndicator(mTabIndicator1);
        // Each spec needs content; the page the user sees is the fragment the listener shows.
        tab1.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(tab1);

        TabSpec tab2 = tabHost.newTabSpec(FRAGMENT_DESC[1]);
        tab2.setIndicator(mTabIndicator2);
        tab2.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(tab2);

        TabSpec tab3 = tabHost.newTabSpec(FRAGMENT_DESC[2]);
        tab3.setIndicator(mTabIndicator3);
        tab3.setContent(new DummyTabContent(getBaseContext()));
        tabHost.addTab(tab3);
    }

    private void init() {
        tabHost.setup();

        OnTabChangeListener tabChangeListener = new OnTabChangeListener() {
            public void onTabChanged(String tag) {

                // Each change starts a fresh transaction; commitAllowingStateLoss does not throw
                // when the change comes after state was saved.
                mFragmentTransaction = fm.beginTransaction();
                // Runs before mCurrentTab changes, so it resets the old tab. Example: from tab 0
                // to tab 2, tab 0 turns gray, all fragments hide, mCurrentTab becomes 2, the
                // account page shows and tab 2 turns blue.
                recoverLastTab();
                // A tag matching none of the branches leaves mCurrentTab alone and re-highlights
                // the same tab.
                if (tag.equalsIgnoreCase(FRAGMENT_DESC[0])) {
                    hideLastPage();
                    mCurrentTab = 0;

                    showTabHall();
                } else if (tag.equalsIgnoreCase(FRAGMENT_DESC[1])) {
                    hideLastPage();
                    mCurrentTab = 1;

                    showTabRecord();

                } else if (tag.equalsIgnoreCase(FRAGMENT_DESC[2])) {
                    hideLastPage();
                    mCurrentTab = 2;

                    showTabUserCenter();
                }
                setCurrentTab();
                mFragmentTransaction.commitAllowingStateLoss();
            }
        };

        tabHost.setOnTabChangedListener(tabChangeListener);
        initTab();
        tabHost.setCurrentTab(0);

        initBroadcast();
        mControl.autoCheckUpdate();

        checkIfTest();
    }

    private void checkIfTest() {
        if(ActionUtil.isTestEnvironment()) {
            ViewUtil.showTipsToast("连接测试服务器");
        }
    }

    private void recoverLastTab() {
        // Child index equals tab index, since the tabs were added in FRAGMENT_DESC order.
        RelativeLayout layout = (RelativeLayout) tabWidget.getChildAt(mCurrentTab);
        ImageView iv_icon = layout.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(TAB_DRAWABLE_NOT_SELECTED[mCurrentTab]);

        TextView tv_name = layout.findViewById(R.id.tv_name);
        tv_name.setTextColor(getResources().getColor(R.color.dark_gray));
    }

    private void setCurrentTab() {
        RelativeLayout layout = (RelativeLayout) tabWidget.getChildAt(mCurrentTab);
        ImageView iv_icon = layout.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(TAB_DRAWABLE_SELECTED[mCurrentTab]);

        TextView tv_name = layout.findViewById(R.id.tv_name);
        tv_name.setTextColor(getResources().getColor(R.color.blue));
    }

    private void hideLastPage() {
        // Hides every fragment that exists; the chosen one is shown in the same transaction, so
        // only it stays visible.
        if (mHallFragment != null) {
            mFragmentTransaction.hide(mHallFragment);
        }
        if (mRecordFragment != null) {
            mFragmentTransaction.hide(mRecordFragment);
        }
        if (mAccountFragment != null) {
            mFragmentTransaction.hide(mAccountFragment);
        }
    }

    public void showTabHall() {
        // The first visit creates and tags the fragment; the back stack entry is what
        // checkWhetherRestoreFragment later tests.
        if (mHallFragment == null) {
            mHallFragment = new HallFragment();
            mFragmentTransaction.add(R.id.realtabcontent, mHallFragment, FRAGMENT_DESC[0]);
            mFragmentTransaction.addToBackStack(FRAGMENT_DESC[0]);
        } else {
            mFragmentTransaction.show(mHallFragment);
        }
    }

    public void showTabRecord() {
        if (mRecordFragment == null) {
            mRecordFragment = new RecordFragment();
            mFragmentTransaction.add(R.id.realtabcontent, mRecordFragment, FRAGMENT_DESC[1]);
            mFragmentTransaction.addToBackStack(FRAGMENT_DESC[1]);
        } else {
            mFragmentTransaction.show(mRecordFragment);
        }
    }

    public void showTabUserCenter() {
        if (mAccountFragment == null) {
            mAccountFragment = new AccountFragment();
            mFragmentTransaction.add(R.id.realtabcontent, mAccountFragment, FRAGMENT_DESC[2]);
            mFragmentTransaction.addToBackStack(FRAGMENT_DESC[2]);
        } else {
            mFragmentTransaction.show(mAccountFragment);
            // Only an existing fragment refreshes here; a new one is added without this call.
            if (App.getApplication().isRefreshUserInfo()) {
                mAccountFragment.requestAccountInfo();
            }
        }
    }

    private void initBroadcast() {
        receiver = new UpdateReceiver();

        IntentFilter filter = new IntentFilter();
        // Only this action reaches UpdateReceiver.
        filter.addAction("v2pay.broadcast");
        registerReceiver(receiver, filter);
    }

    private void checkLogin() {
        // A missing time gives -1, so the gap below is large and account info is requested.
        long refreshTime = ActionUtil.getSharedPreferences(this).getLong("refresh_token_time", -1);
        long now = System.currentTimeMillis();
        // 4 * 1000 * 60 * 60 = 14,400,000 ms, four hours; the int product fits, then widens to
        // long for the comparison.
        if (now - refreshTime > 4 * 1000 * 60 * 60) {

            requestAccountInfo();
        }
    }

    public void requestAccountInfo() {

        // The reply comes back as messages on mHandler.
        new UserAccountRequest(this, mHandler).request(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Every back key down goes to mControl and is consumed; all other key events take the
        // default dispatch, so the focused view gets them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                mControl.pressBackKey();
                // 不给根Activity分发BACK事件
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_PAY:
                    Bundle extras = data.getExtras();
                    String result = extras.getString("result");
                    // The "result" extra goes to the hall fragment only if that fragment exists.
                    if (mHallFragment != null) {
                        mHallFragment.pay(result);
                    }
                    break;
                case ACTIVITY_RESULT_REFRESH_RECORD:
                    if (mRecordFragment != null) {
                        // Asks the record fragment to reload its order list.
                        mRecordFragment.requestOrderList(1);
                    }
                    break;

                case ACTIVITY_RESULT_SEARCH_ORDER:
                    String order_id = data.getExtras().getString("result");
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    // Started with the refresh code, so an OK result from the detail screen
                    // reloads the record list through the case above.
                    ActionUtil.startActivity(this, OrderDetailActivity.class, bundle, ACTIVITY_RESULT_REFRESH_RECORD);
                    break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and start use the same key, the class's simple name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a stale refresh time triggers an account request each time the
        // screen returns.
        checkLogin();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration done in init; login data is cleared when this activity is
        // destroyed.
        unregisterReceiver(receiver);
        App.getApplication().clearLoginData();
    }

    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // The null check also covers intents that have no "type" extra.
            if (type != null && type.equals("logoff")) {
                if (mCurrentTab == 2) {
                    // Fires the tab listener, which hides the account page and shows the hall.
                    tabHost.setCurrentTab(0);
                }
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity comes in as a
     * parameter.
     */
    private static class MyHandler extends WeakReferenceHandler<MainActivity> {

        public MyHandler(MainActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(MainActivity activity, Message msg) {
            switch (msg.what) {
                case 209:
                    // The message object is the text shown in the toast.
                    String message = (String) msg.obj;
                    ViewUtil.showTipsToast(message);
                    break;
                case NOTIFICATION_FRAGMENT:
                    // Switch to the tab whose name is carried in the message
                    String receiver = (String) msg.obj;
                    // Matches case-sensitively, unlike the tab listener; an unknown name changes
                    // nothing.
                    for (int i = 0; i < FRAGMENT_DESC.length; i++) {
                        if (FRAGMENT_DESC[i].equals(receiver)) {
                            activity.tabHost.setCurrentTab(i);
                        }
                    }
                    break;
                case 500:
                    // Passes the update model to the control along with false.
                    activity.mControl.dealWithUpdateInf(false, (RsCheckUpdateModel) msg.obj);
                    break;
                case 501:
                    ViewUtil.showTipsToast((String)msg.obj);
                    break;

            }
        }
    }

}
