/*
 * Connects PaySuccessActivity's title, amount, tip and reprint-button fields to its layout. Clicks
 * on the reprint and OK buttons go to clickPrintAgain and clickOK. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.talberio.v2pay.activity.deal;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  /**
   * Both clickable views are stored so unbind can detach their listeners.
   */
  private View view2131165225;

  private View view2131165223;

  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_print_again, "field 'mBtPrintAgain' and method 'clickPrintAgain'");
    target.mBtPrintAgain = Utils.castView(view, R.id.bt_print_again, "field 'mBtPrintAgain'", Button.class);
    view2131165225 = view;
    // Debounced, so a quick repeat click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintAgain();
      }
    });
    // The OK button is looked up only to attach its click handler; no field receives it.
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'clickOK'");
    view2131165223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOK();
      }
    });
  }

  @Override
  public void unbind() {
    PaySuccessActivity target = this.target;
    // Throws when an earlier call has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvPayMoney = null;
    target.mTvTips = null;
    target.mBtPrintAgain = null;

    // Detaching the listeners drops their references to the activity.
    view2131165225.setOnClickListener(null);
    view2131165225 = null;
    view2131165223.setOnClickListener(null);
    view2131165223 = null;
  }
}
