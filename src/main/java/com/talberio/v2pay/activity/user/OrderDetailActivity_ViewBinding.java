/*
 * Connects OrderDetailActivity to its layout. The constructor looks up each required view by id in
 * source, casts it into the matching activity field, and attaches debounced click listeners that
 * call clickRefund, clickCancel, clickRefundRecord and clickRefundSubmit. The four clicked views
 * are kept in their own fields so that unbind can detach their listeners after nulling every view
 * field and the target. A second unbind throws.
 */
package com.talberio.v2pay.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  /**
   * Held only so that unbind can remove the listeners from these views.
   */
  private View refundClickView;
  private View cancelClickView;
  private View refundRecordClickView;
  private View refundSubmitClickView;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // With one argument the views are searched in the window's decor view, so the content view
    // must be set before binding, as onCreate does by calling setContentView before
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Each lookup fails at once when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mTvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mTvOrderStatus'", TextView.class);
    target.mLlOrderRefundMoney = Utils.findRequiredViewAsType(source, R.id.ll_order_refund_money, "field 'mLlOrderRefundMoney'", LinearLayout.class);
    target.mTvOrderRefund = Utils.findRequiredViewAsType(source, R.id.tv_order_refund, "field 'mTvOrderRefund'", TextView.class);
    target.mTvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'mTvOrderMoney'", TextView.class);
    target.mTvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'mTvCurrency'", TextView.class);
    target.mTvDealType = Utils.findRequiredViewAsType(source, R.id.tv_deal_type, "field 'mTvDealType'", TextView.class);
    target.mTvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mTvOrderId'", TextView.class);
    target.mTvDealTime = Utils.findRequiredViewAsType(source, R.id.tv_deal_time, "field 'mTvDealTime'", TextView.class);
    target.mRlBottomOperate = Utils.findRequiredViewAsType(source, R.id.rl_bottom_operate, "field 'mRlBottomOperate'", RelativeLayout.class);
    // Calling findRequiredView and then castView, rather than findRequiredViewAsType, keeps the
    // untyped view for attaching the listener.
    view = Utils.findRequiredView(source, R.id.bt_refund, "field 'mBtRefund' and method 'clickRefund'");
    target.mBtRefund = Utils.castView(view, R.id.bt_refund, "field 'mBtRefund'", Button.class);
    refundClickView = view;
    // DebouncingOnClickListener ignores taps that follow another too closely, so rapid repeated
    // taps reach clickRefund only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefund();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel' and method 'clickCancel'");
    target.mBtCancel = Utils.castView(view, R.id.bt_cancel, "field 'mBtCancel'", Button.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    target.mRlBottomRefund = Utils.findRequiredViewAsType(source, R.id.rl_bottom_refund, "field 'mRlBottomRefund'", RelativeLayout.class);
    target.mEtRefundMoney = Utils.findRequiredViewAsType(source, R.id.et_refund_money, "field 'mEtRefundMoney'", EditText.class);
    target.mEtRefundReason = Utils.findRequiredViewAsType(source, R.id.et_refund_reason, "field 'mEtRefundReason'", EditText.class);
    target.mTvOrderErrorDesc = Utils.findRequiredViewAsType(source, R.id.tv_order_error_desc, "field 'mTvOrderErrorDesc'", TextView.class);
    target.mLlOrderErrorDesc = Utils.findRequiredViewAsType(source, R.id.ll_order_error_desc, "field 'mLlOrderErrorDesc'", LinearLayout.class);
    target.mTvExchangeRate = Utils.findRequiredViewAsType(source, R.id.tv_exchange_rate, "field 'mTvExchangeRate'", TextView.class);
    target.mTvAlipayId = Utils.findRequiredViewAsType(source, R.id.tv_alipay_id, "field 'mTvAlipayId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_refund_record, "field 'mRlRefundRecord' and method 'clickRefundRecord'");
    target.mRlRefundRecord = Utils.castView(view, R.id.rl_refund_record, "field 'mRlRefundRecord'", RelativeLayout.class);
    refundRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefundRecord();
      }
    });
    target.mLlExchangeRate = Utils.findRequiredViewAsType(source, R.id.ll_exchange_rate, "field 'mLlExchangeRate'", LinearLayout.class);
    target.mLlAlipayId = Utils.findRequiredViewAsType(source, R.id.ll_alipay_id, "field 'mLlAlipayId'", LinearLayout.class);
    target.mTvPayAccount = Utils.findRequiredViewAsType(source, R.id.tv_pay_account, "field 'mTvPayAccount'", TextView.class);
    target.mLlPayAccount = Utils.findRequiredViewAsType(source, R.id.ll_pay_account, "field 'mLlPayAccount'", LinearLayout.class);
    target.mLlOperator = Utils.findRequiredViewAsType(source, R.id.ll_operator, "field 'mLlOperator'", LinearLayout.class);
    target.mTvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'mTvOperator'", TextView.class);
    // Only a click target; the activity keeps no field for this button.
    view = Utils.findRequiredView(source, R.id.bt_refund_submit, "method 'clickRefundSubmit'");
    refundSubmitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefundSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Clearing target first makes a repeated call fail with this exception instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvOrderStatus = null;
    target.mLlOrderRefundMoney = null;
    target.mTvOrderRefund = null;
    target.mTvOrderMoney = null;
    target.mTvCurrency = null;
    target.mTvDealType = null;
    target.mTvOrderId = null;
    target.mTvDealTime = null;
    target.mRlBottomOperate = null;
    target.mBtRefund = null;
    target.mBtCancel = null;
    target.mRlBottomRefund = null;
    target.mEtRefundMoney = null;
    target.mEtRefundReason = null;
    target.mTvOrderErrorDesc = null;
    target.mLlOrderErrorDesc = null;
    target.mTvExchangeRate = null;
    target.mTvAlipayId = null;
    target.mRlRefundRecord = null;
    target.mLlExchangeRate = null;
    target.mLlAlipayId = null;
    target.mTvPayAccount = null;
    target.mLlPayAccount = null;
    target.mLlOperator = null;
    target.mTvOperator = null;

    // Detaching the listeners stops these views from calling back into the activity after unbind.
    refundClickView.setOnClickListener(null);
    refundClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    refundRecordClickView.setOnClickListener(null);
    refundRecordClickView = null;
    refundSubmitClickView.setOnClickListener(null);
    refundSubmitClickView = null;
  }
}
