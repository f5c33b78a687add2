/*
 * Connects AccountFragment to its inflated layout. The constructor writes seven view fields and
 * wires the logoff button to clickLogoff, and unbind undoes both. It keeps its target only until
 * the first unbind.
 */
package com.talberio.v2pay.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peterwang.pull2refresh.PullToRefreshScrollView;
import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.HeightExpandableListView;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  /**
   * Holds the logoff button so unbind can remove its click listener.
   */
  private View view2131165221;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is of another type,
    // naming the field in the message.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
    target.mTvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'mTvMerchantName'", TextView.class);
    target.mTvAccountMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_money, "field 'mTvAccountMoney'", TextView.class);
    target.mLvFunction = Utils.findRequiredViewAsType(source, R.id.lv_function, "field 'mLvFunction'", HeightExpandableListView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", PullToRefreshScrollView.class);
    view = Utils.findRequiredView(source, R.id.bt_logoff, "method 'clickLogoff'");
    view2131165221 = view;
    // Clicks go through ButterKnife's debouncing listener, whose doClick calls clickLogoff on the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogoff();
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvUserId = null;
    target.mTvOperator = null;
    target.mTvMerchantName = null;
    target.mTvAccountMoney = null;
    target.mLvFunction = null;
    target.mScrollview = null;

    // Removing the listener stops the button from holding on to the fragment through the anonymous
    // class.
    view2131165221.setOnClickListener(null);
    view2131165221 = null;
  }
}
