/*
 * Shows one order and lets the user cancel it or request a refund. onCreate fills a
 * RsOrderDetailModel from the intent extras, renders it once, then requests the full detail by
 * order_id. Every reply comes back to MyHandler, which on code 202 swaps in the server model and
 * re-renders both the details and the bottom bar. setBottomShowType decides mOrderType, and
 * setBottomShow uses it to pick which bottom bar to reveal. A refund runs clickRefund,
 * clickRefundSubmit, a confirm dialog, then requestRefund; a successful cancel or refund reply
 * finishes the activity with RESULT_OK.
 */
package com.talberio.v2pay.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;
import com.talberio.v2pay.request.user.OrderCancelRequest;
import com.talberio.v2pay.request.user.OrderDetailRequest;
import com.talberio.v2pay.request.user.OrderRefundRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.L;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.CustomDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BasicActivity {
	/**
	 * Values of mOrderType: CANCEL_ORDER shows both the refund and cancel buttons, while
	 * CAN_REFUND shows only a centred refund button.
	 */
	public static final int BOTTOM_SHOW_TYPE_CANCEL_ORDER = 0;
	public static final int BOTTOM_SHOW_TYPE_CAN_REFUND = 1;
	public static final int BOTTOM_SHOW_TYPE_NORMAL = 2; // 只显示订单详情, 无底部布局
	@BindView(R.id.rl_title)
	CommonTitleLayout mRlTitle;

	@BindView(R.id.tv_order_status)
	TextView mTvOrderStatus;
	@BindView(R.id.ll_order_refund_money)
	LinearLayout mLlOrderRefundMoney;
	@BindView(R.id.tv_order_refund)
	TextView mTvOrderRefund;
	@BindView(R.id.tv_order_money)
	TextView mTvOrderMoney;
	@BindView(R.id.tv_currency)
	TextView mTvCurrency;
	@BindView(R.id.tv_deal_type)
	TextView mTvDealType;
	@BindView(R.id.tv_order_id)
	TextView mTvOrderId;
	@BindView(R.id.tv_deal_time)
	TextView mTvDealTime;
	@BindView(R.id.rl_bottom_operate)
	RelativeLayout mRlBottomOperate;
	@BindView(R.id.bt_refund)
	Button mBtRefund;
	@BindView(R.id.bt_cancel)
	Button mBtCancel;
	@BindView(R.id.rl_bottom_refund)
	RelativeLayout mRlBottomRefund;
	@BindView(R.id.et_refund_money)
	EditText mEtRefundMoney;
	@BindView(R.id.et_refund_reason)
	EditText mEtRefundReason;
	@BindView(R.id.tv_order_error_desc)
	TextView mTvOrderErrorDesc;
	@BindView(R.id.ll_order_error_desc)
	LinearLayout mLlOrderErrorDesc;
	@BindView(R.id.tv_exchange_rate)
	TextView mTvExchangeRate;
	@BindView(R.id.tv_alipay_id)
	TextView mTvAlipayId;
	@BindView(R.id.rl_refund_record)
	RelativeLayout mRlRefundRecord;
	@BindView(R.id.ll_exchange_rate)
	LinearLayout mLlExchangeRate;
	@BindView(R.id.ll_alipay_id)
	LinearLayout mLlAlipayId;
	@BindView(R.id.tv_pay_account)
	TextView mTvPayAccount;
	@BindView(R.id.ll_pay_account)
	LinearLayout mLlPayAccount;
	@BindView(R.id.ll_operator)
	LinearLayout mLlOperator;
	@BindView(R.id.tv_operator)
	TextView mTvOperator;

	/**
	 * Every rendered field is read from this model; it is filled from the extras first, then
	 * replaced wholesale by the 202 reply.
	 */
	private RsOrderDetailModel mRsOrderDetailModel;
	/**
	 * Stays NORMAL unless setBottomShowType matches a case, and in that case setBottomShow changes
	 * no bottom layout visibility.
	 */
	private int mOrderType = BOTTOM_SHOW_TYPE_NORMAL;
	/**
	 * Created by the field initialiser, so the detail request issued from onCreate already has a
	 * handler to reply to.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ButterKnife.bind(this);
		// initData must run before init, because init writes the extras into the model that
		// initData creates.
		initData();
		init();
	}

	private void initData() {
		mRsOrderDetailModel = new RsOrderDetailModel();
	}

	private void init() {
		setTitle();
		// The extras are copied before the first render, and the detail request needs the order_id
		// they supply.
		initOrderData();
		setOrderViews();
		requestOrderDetail();
	}

	private void setTitle() {
		mRlTitle.setTitle(getString(R.string.title_activity_order_detail));
	}

	private void initOrderData() {
		// getExtras is used without a null check, so callers must start this activity with a
		// bundle; deal_type is read as an int and every other value as a string.
		Bundle bundle = getIntent().getExtras();
		mRsOrderDetailModel.setDeal_status(bundle.getString("deal_status"));
		mRsOrderDetailModel.setDeal_money(bundle.getString("order_money"));
		mRsOrderDetailModel.setCurrency(bundle.getString("currency"));
		mRsOrderDetailModel.setDeal_type(bundle.getInt("deal_type"));
		mRsOrderDetailModel.setOrder_id(bundle.getString("order_id"));
		mRsOrderDetailModel.setDeal_time(bundle.getString("deal_time"));
		mRsOrderDetailModel.setRefund_type(bundle.getString("refund_type"));
	}

	private void setOrderViews() {
		// Status, amount, currency, type and time are only written when deal_status is present;
		// otherwise those views keep their previous text.
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getDeal_status())) {
			mTvOrderStatus.setText(ActionUtil.getOrderStatusDesc(mRsOrderDetailModel.getDeal_status()));
			if (mRsOrderDetailModel.getRefund_money() == 0) { // 已退款金额
				mLlOrderRefundMoney.setVisibility(View.GONE);
			} else {
				mLlOrderRefundMoney.setVisibility(View.VISIBLE);
				mTvOrderRefund.setText(String.valueOf(mRsOrderDetailModel.getRefund_money()));
			}
			mTvOrderMoney.setText(mRsOrderDetailModel.getDeal_money());
			mTvCurrency.setText(mRsOrderDetailModel.getCurrency());
			mTvDealType.setText(ActionUtil.getOrderPayType(mRsOrderDetailModel.getDeal_type()));
			mTvDealTime.setText(mRsOrderDetailModel.getDeal_time());
		}
		// Each optional row below follows the same rule: it is shown with its text when the value
		// is non-empty and hidden otherwise, so a re-render after the 202 reply also hides rows
		// the server left empty.
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getAlipay_trans_id())) {
			mTvAlipayId.setText(mRsOrderDetailModel.getAlipay_trans_id());
			mLlAlipayId.setVisibility(View.VISIBLE);
		} else {
			mLlAlipayId.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getAlipay_account())) {
			mLlPayAccount.setVisibility(View.VISIBLE);
			mTvPayAccount.setText(mRsOrderDetailModel.getAlipay_account());
		} else {
			mLlPayAccount.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getExchange_rate())) {
			mTvExchangeRate.setText(mRsOrderDetailModel.getExchange_rate());
			mLlExchangeRate.setVisibility(View.VISIBLE);
		} else {
			mLlExchangeRate.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getError_desc())) {
			mLlOrderErrorDesc.setVisibility(View.VISIBLE);
			mTvOrderErrorDesc.setText(mRsOrderDetailModel.getError_desc());
		} else {
			mLlOrderErrorDesc.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getUser())) {
			mLlOperator.setVisibility(View.VISIBLE);
			mTvOperator.setText(mRsOrderDetailModel.getUser());
		} else {
			mLlOperator.setVisibility(View.GONE);
		}
		// The record row, which opens RefundListActivity, only appears when at least one refund
		// entry exists.
		if (mRsOrderDetailModel.getRefund_list() == null || mRsOrderDetailModel.getRefund_list().size() <= 0) {
			mRlRefundRecord.setVisibility(View.GONE);
		} else {
			mRlRefundRecord.setVisibility(View.VISIBLE);
		}
		// The order id is written even when deal_status is empty.
		mTvOrderId.setText(mRsOrderDetailModel.getOrder_id());
	}

	/**
	 * 分析底部应该展示的布局
	 */
	private void setBottomShowType() {
		// Without a status, mOrderType is left as it was.
		if (!TextUtils.isEmpty(mRsOrderDetailModel.getDeal_status())) {
			String dealStatus = mRsOrderDetailModel.getDeal_status();
			String refundType = mRsOrderDetailModel.getRefund_type();

			// deal_money is parsed as a number here, so it must hold numeric text whenever a
			// status is present.
			float dealMoney = Float.valueOf(mRsOrderDetailModel.getDeal_money());
			// With status "0", refund type "0" and nothing refunded, both buttons show; status "0"
			// with refund type "1" falls to the next branch. Status "3" with 100 dealt and 40
			// refunded gives CAN_REFUND, while 100 refunded matches neither branch and keeps the
			// old value.
			if (dealStatus.equals("0")
					&& refundType.equals("0")
					&& mRsOrderDetailModel.getRefund_money() == 0) {
				// 订单状态为"0"，退款方式为"0"，并且已退款金额为0，
				// 则底部显示“退款、取消”两个按钮
				mOrderType = BOTTOM_SHOW_TYPE_CANCEL_ORDER;
			} else if (dealStatus.equals("0") ||
					(dealStatus.equals("3") && dealMoney > mRsOrderDetailModel.getRefund_money())) {
				// 1）订单状态为"0"；2）订单状态为"3"，并且“已退款金额”小于“交易金额”。
				// 则底部只显示“退款”按钮，不显示“取消”按钮。
				mOrderType = BOTTOM_SHOW_TYPE_CAN_REFUND;
			}
		}
	}

	/**
	 * 根据mOrderType, 选择展示的底部布局
	 */
	private void setBottomShow() {
		if (mOrderType == BOTTOM_SHOW_TYPE_CANCEL_ORDER) {
			mRlBottomRefund.setVisibility(View.GONE);
			mRlBottomOperate.setVisibility(View.VISIBLE);
		} else if (mOrderType == BOTTOM_SHOW_TYPE_CAN_REFUND) {
			mRlBottomRefund.setVisibility(View.GONE);
			mRlBottomOperate.setVisibility(View.VISIBLE);
			mBtCancel.setVisibility(View.GONE);
			// With the cancel button gone, the refund button is centred in the bar by dropping its
			// margins and adding CENTER_IN_PARENT; its minimum width comes from the
			// button_min_width dimension.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mBtRefund.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.mBtRefund.setMinWidth((int) getResources().getDimension(R.dimen.button_min_width));
			L.i(getResources().getDimension(R.dimen.button_min_width) + ","
					+ ViewUtil.dip2px(getResources().getDimension(R.dimen.button_min_width)));
		}
	}

	private void showCancelDialog() {
		View contentView = View.inflate(this, R.layout.dlg_warning_text, null);
		TextView text = contentView.findViewById(R.id.tv_warning_text);
		text.setText(getString(R.string.cancel_order_tips));
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.tips)).setWarning().setContentView(contentView)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismiss first, then request. The reply (204 or 205) arrives through
						// mHandler.
						requestCancelOrder();
					}
				}).beEmphasis();
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showRefundDialog() {
		View contentView = View.inflate(this, R.layout.dlg_warning_text, null);
		TextView text = contentView.findViewById(R.id.tv_warning_text);
		text.setText(getString(R.string.refund_order_tips));
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.tips)).setWarning().setContentView(contentView)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The refund amount and reason are read from the edit fields in
						// requestRefund, after the user confirms.
						requestRefund();
					}
				}).beEmphasis();
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns true only when the typed amount is a positive decimal no larger than what is still
	 * refundable; on failure it focuses the amount field and shows a toast for the first rule that
	 * failed.
	 */
	private boolean checkRefundData() {
		// Exact decimals of the texts, so the whole rest stays refundable; deal_money must be numeric.
		BigDecimal dealMoney = new BigDecimal(mRsOrderDetailModel.getDeal_money());
		String errorMsg = null;
		String refundMoney = mEtRefundMoney.getText().toString();
		// Anything but a plain decimal, such as a lone ".", is asked for again instead of parsed.
		if (TextUtils.isEmpty(refundMoney) || !refundMoney.matches("\\d*\\.?\\d+|\\d+\\.")) {
			errorMsg = getString(R.string.enter_refund_money);
			mEtRefundMoney.requestFocus();
		} else if (Float.valueOf(refundMoney) <= 0) {
			errorMsg = getString(R.string.refund_money_must_larger_than_zero);
			mEtRefundMoney.requestFocus();
		} else if (new BigDecimal(refundMoney).compareTo(dealMoney.subtract(new BigDecimal(String.valueOf(mRsOrderDetailModel.getRefund_money())))) > 0) {
			errorMsg = getString(R.string.enter_correct_refund_money);
			mEtRefundMoney.requestFocus();
		}
		if (errorMsg != null) {
			ViewUtil.showTipsToast(errorMsg);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A 202 reply carries the detail model in msg.obj; a 203 reply carries an error message
	 * string.
	 */
	private void requestOrderDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", mRsOrderDetailModel.getOrder_id());
		new OrderDetailRequest(this, mHandler).request(getProgressBar(), params);
	}

	/**
	 * 取消订单
	 */
	private void requestCancelOrder() {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", mRsOrderDetailModel.getOrder_id());
		new OrderCancelRequest(this, mHandler).request(getProgressBar(), params);
	}

	/**
	 * 退款
	 */
	private void requestRefund() {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", mRsOrderDetailModel.getOrder_id());
		params.put("currency", mRsOrderDetailModel.getCurrency());
		// The amount is sent as the exact text that checkRefundData validated, not as a
		// reformatted number.
		params.put("money", mEtRefundMoney.getText().toString());
		params.put("refund_reason", mEtRefundReason.getText().toString());
		new OrderRefundRequest(this, mHandler).request(getProgressBar(), params);
	}

	@OnClick(R.id.bt_refund)
	public void clickRefund() {
		// Swaps the operate bar for the refund form; nothing is sent until the form is submitted.
		mRlBottomRefund.setVisibility(View.VISIBLE);
		mRlBottomOperate.setVisibility(View.GONE);
	}

	@OnClick(R.id.bt_cancel)
	public void clickCancel() {
		showCancelDialog();
	}

	@OnClick(R.id.bt_refund_submit)
	public void clickRefundSubmit() {
		// Invalid input stops here with a toast, so only a valid amount reaches the confirm
		// dialog.
		if (checkRefundData()) {
			showRefundDialog();
		}
	}

	@OnClick(R.id.rl_refund_record)
	public void clickRefundRecord() {
		// The row is only visible when the list is non-empty, so the list passed on holds at least
		// one entry.
		Intent intent = new Intent(this, RefundListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("refund_list", mRsOrderDetailModel.getRefund_list());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Gets the activity from WeakReferenceHandler along with each message and dispatches on
	 * msg.what; being static, it keeps no implicit reference to the activity the way an inner
	 * class would.
	 */
	private static class MyHandler extends WeakReferenceHandler<OrderDetailActivity> {

		public MyHandler(OrderDetailActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(OrderDetailActivity reference, Message msg) {
			switch (msg.what) {
				case 204: // 请求成功
					App.getApplication().setIsRefreshUserInfo(true); // 用户数据已更新
					// A success reply flags the user info for refresh and returns RESULT_OK to the
					// caller before closing.
					reference.setResult(Activity.RESULT_OK);
					reference.finish();
					break;
				case 205: // 请求失败
					// Each failure code carries a String in msg.obj, which is shown as a toast.
					ViewUtil.showTipsToast((String) msg.obj);
					break;
				// Handled exactly like 204.
				case 206: // 请求成功
					App.getApplication().setIsRefreshUserInfo(true); // 用户数据已更新
					reference.setResult(Activity.RESULT_OK);
					reference.finish();
					break;
				case 207: // 请求失败
					ViewUtil.showTipsToast((String) msg.obj);
					break;
				case 202: // 获取订单详情成功
					// The server model replaces the one built from the extras, so later reads,
					// including the refund checks, use the server's values.
					reference.mRsOrderDetailModel = (RsOrderDetailModel) msg.obj;
					showOrderDetail(reference);
					break;
				case 203: // 请求失败
					ViewUtil.showTipsToast((String) msg.obj);
					break;
			}
		}

		/**
		 * The order matters: the views and mOrderType are derived from the new model before
		 * setBottomShow reads mOrderType.
		 */
		private void showOrderDetail(OrderDetailActivity reference) {
			reference.setOrderViews();
			reference.setBottomShowType();
			reference.setBottomShow();
		}
	}
}
