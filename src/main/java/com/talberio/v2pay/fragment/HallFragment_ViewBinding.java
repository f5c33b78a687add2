/*
 * Binds views of a HallFragment's layout into the fragment's fields and wires three image views to
 * its click methods using Butter Knife helpers. The constructor does all lookups at once and keeps
 * the clickable views. unbind() reverses this: it clears the fragment's fields, then detaches the
 * listeners. A binding can be unbound only once.
 */
package com.talberio.v2pay.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;

public class HallFragment_ViewBinding implements Unbinder {
  private HallFragment target;

  /**
   * Kept so unbind can detach listeners after the fragment's own fields have been cleared.
   */
  private View alipayView;
  private View couponView;
  private View precreateView;

  public HallFragment_ViewBinding(final HallFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvMoneyDesc = Utils.findRequiredViewAsType(source, R.id.tv_money_desc, "field 'mTvMoneyDesc'", TextView.class);
    target.mGvMainNumber = Utils.findRequiredViewAsType(source, R.id.gv_main_number, "field 'mGvMainNumber'", GridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_main_alipay, "field 'mIvMainAlipay' and method 'clickAlipay'");
    target.mIvMainAlipay = Utils.castView(view, R.id.iv_main_alipay, "field 'mIvMainAlipay'", ImageView.class);
    alipayView = view;
    // The debouncing listener keeps a burst of repeated taps from calling the click method more
    // than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_coupon, "field 'mIvMainCoupon' and method 'clickCoupon'");
    target.mIvMainCoupon = Utils.castView(view, R.id.iv_main_coupon, "field 'mIvMainCoupon'", ImageView.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCoupon();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_precreate, "field 'mIvMainPrecreate' and method 'clickPrecreate'");
    target.mIvMainPrecreate = Utils.castView(view, R.id.iv_main_precreate, "field 'mIvMainPrecreate'", ImageView.class);
    precreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPrecreate();
      }
    });
    target.mTvOriginalMoney = Utils.findRequiredViewAsType(source, R.id.tv_original_money, "field 'mTvOriginalMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    HallFragment target = this.target;
    // A second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound from here on.
    this.target = null;

    target.mTvMoney = null;
    target.mTvMoneyDesc = null;
    target.mGvMainNumber = null;
    target.mIvMainAlipay = null;
    target.mIvMainCoupon = null;
    target.mIvMainPrecreate = null;
    target.mTvOriginalMoney = null;

    alipayView.setOnClickListener(null);
    alipayView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    precreateView.setOnClickListener(null);
    precreateView = null;
  }
}
