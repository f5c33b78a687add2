/*
 * Shows the signed-in account's details and a fixed list of four function entries inside a
 * pull-to-refresh scroll view. onCreateView builds the list models and binds the views, then
 * onActivityCreated sets the title, the refresh listener and the adapter, and fires the account
 * request. Requests and MainTabControl report back through MyHandler by message code. The handler
 * writes account fields into the bound TextViews, ends the refresh, and hands update results to
 * the control. Views are bound in onCreateView, and their fields are set back to null in
 * onDestroyView.
 */
package com.talberio.v2pay.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peterwang.pull2refresh.PullToRefreshBase;
import com.peterwang.pull2refresh.PullToRefreshScrollView;
import com.talberio.v2pay.App;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.activity.settting.AboutActivity;
import com.talberio.v2pay.activity.settting.SettingActivity;
import com.talberio.v2pay.activity.user.ModifyPasswordActivity;
import com.talberio.v2pay.adapter.NormalAdapter;
import com.talberio.v2pay.control.MainTabControl;
import com.talberio.v2pay.model.NormalListItemModel;
import com.talberio.v2pay.model.response.RsCheckUpdateModel;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.model.response.user.RsUserAccountModel;
import com.talberio.v2pay.request.user.TodayRecordListRequest;
import com.talberio.v2pay.request.user.UserAccountRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.HeightExpandableListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号Fragment
 */
public class AccountFragment extends BasicFragment {
    /**
     * Icons and labels are paired by index, and the click handler in setAdapter picks its action
     * by the same index, so reordering one array means reordering the other and the position
     * checks too.
     */
    private static final int[]  ICON_ID   = { com.talberio.v2pay.R.drawable.account_today_records_icon,
            com.talberio.v2pay.R.drawable.account_modify_password_icon, com.talberio.v2pay.R.drawable.account_update_icon,
            com.talberio.v2pay.R.drawable.account_about_icon                         };
    private static final int[]  FUNCTION  = { com.talberio.v2pay.R.string.setting, com.talberio.v2pay.R.string.modify_password,
            com.talberio.v2pay.R.string.check_update, com.talberio.v2pay.R.string.about                };

    /**
     * Filled from the inflated layout by ButterKnife.bind in onCreateView and reset to null by
     * unbind in onDestroyView; the bt_logoff button is wired to clickLogoff the same way.
     */
    CommonTitleLayout      mRlTitle;
    TextView             mTvUserId;
    TextView            mTvOperator;
    TextView       mTvMerchantName;
    TextView       mTvAccountMoney;
    HeightExpandableListView   mLvFunction;
    PullToRefreshScrollView mScrollview;

    /**
     * Created with the fragment itself; handleMessage receives the fragment as its first argument,
     * and both request classes and the control are given this handler for their replies.
     */
    private MyHandler                                          mHandler = new MyHandler(this);

    /**
     * Built in initData with the activity and the handler; it runs the update check and is handed
     * the update result from the 500 case.
     */
    private MainTabControl                                     mControl;
    private List<NormalListItemModel>                          mFunctionItemList;
    private NormalAdapter                                      mNormalAdapter;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before inflation because it only needs the attached activity and
        // resources, and the list it builds must exist before setAdapter runs in
        // onActivityCreated.
        initData();
        View rootView = inflater.inflate(com.talberio.v2pay.R.layout.fragment_account, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, which looks up the progress bar, so the request
        // started from init gets the bar when the layout has one.
        init();

    }

    private void initData() {
        mControl = new MainTabControl(getActivity(), mHandler);
        mFunctionItemList = new ArrayList<>();
        // Loops over ICON_ID's length and indexes FUNCTION with the same i, so FUNCTION must be at
        // least as long; both hold four entries here, giving four items.
        for (int i = 0; i < ICON_ID.length; i++) {
            NormalListItemModel itemModel = new NormalListItemModel();
            itemModel.setType(NormalAdapter.VIEW_TYPE_CONTENT);
            itemModel.setDrawableId(ICON_ID[i]);
            itemModel.setContent(getString(FUNCTION[i]));
            mFunctionItemList.add(itemModel);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        setTitle();

        setPullRefresh();

        setAdapter();

        requestAccountInfo();

    }

    private void setPullRefresh() {
        // A pull re-sends the account request; only the handler's 208 and 209 cases close the
        // indicator.
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestAccountInfo();
            }
        });

    }

    /**
     * 设置标题
     */
    private void setTitle() {
        mRlTitle.setTitle(getString(com.talberio.v2pay.R.string.title_fragment_account));
        mRlTitle.dismissBackButton();
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        mNormalAdapter = new NormalAdapter(mContext, mFunctionItemList);
        mLvFunction.setAdapter(mNormalAdapter);
        mLvFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 follow the item order from initData; any other position does
                // nothing.
                if (position == 0) {
                    ActionUtil.startActivity(getActivity(), SettingActivity.class);

                } else if (position == 1) {
                    ActionUtil.startActivity(getActivity(), ModifyPasswordActivity.class);
                } else if (position == 2) {
                    // The control runs the check; the handler's 500 case later passes an
                    // RsCheckUpdateModel back to the control's dealWithUpdateInf.
                    mControl.checkUpdateRequest(getProgressBar());
                } else if (position == 3) {
                    ActionUtil.startActivity(getActivity(), AboutActivity.class);
                }
            }
        });

    }

    /**
     * 请求账户信息
     */
    public void requestAccountInfo() {
        // A new request object is made on each call, with the shared handler for the reply and the
        // progress bar from BasicFragment, which may be null.
        new UserAccountRequest(getActivity(), mHandler).request(getProgressBar());
    }

    /**
     * 请求今日记录
     */
    private void requestTodayRecordList() {
        new TodayRecordListRequest(getActivity(), mHandler).request(getProgressBar());
    }

    /**
     * 点击注销
     */
    public void clickLogoff() {
        // Reached from the logoff button through the click listener set in
        // AccountFragment_ViewBinding.
        ActionUtil.logOffAndLogin(getActivity());
    }

    private static class MyHandler extends WeakReferenceHandler<AccountFragment> {
        public MyHandler(AccountFragment accountFragment) {
            super(accountFragment);
        }

        @Override
        protected void handleMessage(AccountFragment accountFragment, Message msg) {

            // Each code reads a different type from msg.obj: a model for 200, 208 and 500, a
            // String for 201 and 209, so the cast must match what the sender posts.
            switch (msg.what) {
                case 200:// 今日记录，只显示了条目大小，也没有入口查看。
                    RsOrderListModel rs = (RsOrderListModel) msg.obj;
                    int count = 0;
                    if (rs.getOrder_list() != null) {
                        count = rs.getOrder_list().size();
                    }
                    break;
                case 201:
                    // The error text is only shown as a toast; no view or refresh state is
                    // touched.
                    String errorMsg = (String) msg.obj;
                    ViewUtil.showTipsToast(errorMsg);
                    break;

                case 208:// 账户数据

                    // Closes the pull-to-refresh indicator before the fields below are filled.
                    accountFragment.mScrollview.onRefreshComplete();

                    App.getApplication().setIsRefreshUserInfo(false);
                    // The id and merchant name get their label strings in front; the id follows
                    // its label with no space, the name with one space.
                    RsUserAccountModel rsUserAccountModel = (RsUserAccountModel) msg.obj;

                    // 用户Id
                    accountFragment.mTvUserId.setText(accountFragment.getString(com.talberio.v2pay.R.string.user_id) + rsUserAccountModel.getId());
                    // 操作员
                    accountFragment.mTvOperator.setText(rsUserAccountModel.getUser());
                    // 店名
                    accountFragment.mTvMerchantName.setText(accountFragment.getString(com.talberio.v2pay.R.string.account_merchant_name) + " " + rsUserAccountModel.getName());
                    // 账户金额
                    BigDecimal alipayMoney = new BigDecimal(rsUserAccountModel.getAli_money());
                    // new BigDecimal throws on a null or non-numeric amount, which would end
                    // this handler before the money text is set.
                    BigDecimal wechatMoney = new BigDecimal(rsUserAccountModel.getWechat_money());
                    BigDecimal cmpayMoney = new BigDecimal(rsUserAccountModel.getCmpay_money());
                    // The three channel balances are added exactly, as the decimals of their texts.
                    BigDecimal total = alipayMoney.add(wechatMoney).add(cmpayMoney);
                    // The sum's text is followed directly by the currency text; for example
                    // "10.50", "3" and "0.25" add to 13.75, shown as 13.75 with the currency right
                    // after it.
                    accountFragment.mTvAccountMoney.setText(total + rsUserAccountModel.getCurrency());
                    break;

                case 500:// 检查更新
                    RsCheckUpdateModel rsCheckUpdateModel = (RsCheckUpdateModel) msg.obj;
                    // Passes true along with the model; the control decides what to show from it.
                    accountFragment.mControl.dealWithUpdateInf(true, rsCheckUpdateModel);
                    break;
                case 209:
                    // Ends the refresh indicator and shows the error text, leaving the account
                    // fields from the last success in place.
                    accountFragment.mScrollview.onRefreshComplete();
                    ViewUtil.showTipsToast((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears every bound view field; MyHandler drops the messages that arrive after this
        // point.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
