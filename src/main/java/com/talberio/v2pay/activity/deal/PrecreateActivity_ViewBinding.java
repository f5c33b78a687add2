/*
 * Connects PrecreateActivity's title, QR-code image and three text fields to its layout. There are
 * no click handlers, so unbind only nulls the fields.
 */
package com.talberio.v2pay.activity.deal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class PrecreateActivity_ViewBinding implements Unbinder {
  private PrecreateActivity target;

  public PrecreateActivity_ViewBinding(PrecreateActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrecreateActivity_ViewBinding(PrecreateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mIvPrecreateCode = Utils.findRequiredViewAsType(source, R.id.iv_precreate_code, "field 'mIvPrecreateCode'", ImageView.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mTvPayTypeCn = Utils.findRequiredViewAsType(source, R.id.tv_pay_type_cn, "field 'mTvPayTypeCn'", TextView.class);
  }

  @Override
  public void unbind() {
    PrecreateActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mIvPrecreateCode = null;
    target.mTvPayMoney = null;
    target.mTvPayType = null;
    target.mTvPayTypeCn = null;
  }
}
