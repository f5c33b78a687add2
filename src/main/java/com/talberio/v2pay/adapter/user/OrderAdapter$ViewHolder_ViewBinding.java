/*
 * Fills the seven view fields of OrderAdapter.ViewHolder from an order row by looking each one up
 * by id and checking its class, and sets all of them back to null when unbind is called. Both
 * directions cover the same fields, so a field added to the holder must be handled in both places.
 */
package com.talberio.v2pay.adapter.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;

public class OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderAdapter.ViewHolder target;

  public OrderAdapter$ViewHolder_ViewBinding(OrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not of the stated class; the
    // quoted name is used only in that error.
    target.mTvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'mTvOrderDate'", TextView.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'mTvOrderMoney'", TextView.class);
    target.mTvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'mTvCurrency'", TextView.class);
    target.mTvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mTvOrderStatus'", TextView.class);
    target.mTvOrderOperator = Utils.findRequiredViewAsType(source, R.id.tv_order_operator, "field 'mTvOrderOperator'", TextView.class);
    target.mIvPayWay = Utils.findRequiredViewAsType(source, R.id.iv_pay_way, "field 'mIvPayWay'", ImageView.class);
  }

  @Override
  public void unbind() {
    OrderAdapter.ViewHolder target = this.target;
    // The target is dropped first, so a repeated unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOrderDate = null;
    target.mTvOrderTime = null;
    target.mTvOrderMoney = null;
    target.mTvCurrency = null;
    target.mTvOrderStatus = null;
    target.mTvOrderOperator = null;
    target.mIvPayWay = null;
  }
}
