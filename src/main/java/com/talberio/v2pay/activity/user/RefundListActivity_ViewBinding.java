/*
 * Binds RefundListActivity's title and list view into its fields, and unbind nulls both; a second
 * unbind throws IllegalStateException.
 */
package com.talberio.v2pay.activity.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class RefundListActivity_ViewBinding implements Unbinder {
  private RefundListActivity target;

  public RefundListActivity_ViewBinding(RefundListActivity target) {
    // The decor view is searched, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public RefundListActivity_ViewBinding(RefundListActivity target, View source) {
    this.target = target;

    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mLvRefund = Utils.findRequiredViewAsType(source, R.id.lv_refund, "field 'mLvRefund'", ListView.class);
  }

  @Override
  public void unbind() {
    RefundListActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mLvRefund = null;
  }
}
