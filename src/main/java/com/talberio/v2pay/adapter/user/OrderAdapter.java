/*
 * Builds the data rows of an order list on top of GenericAdapter, reusing row views through a
 * ButterKnife ViewHolder kept as the view tag. Each order's deal time is split into a date part
 * and a time part, and the amount, currency and operator are shown as given. The status is turned
 * into text through ActionUtil except for status "0", and the pay-way icon is chosen from the deal
 * type.
 */
package com.talberio.v2pay.adapter.user;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderListModel.OrderListEntity;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.view.bottomloadmore.GenericAdapter;

import java.util.List;

public class OrderAdapter extends GenericAdapter<OrderListEntity> {

	private List<OrderListEntity> mItemList;
	private Context mContext;

	public OrderAdapter(Context context, List<OrderListEntity> itemList) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException
		// here.
		super((Activity) context, itemList);
		mContext = context;
		mItemList = itemList;
	}

	@Override
	public View getDataRow(int position, View view, ViewGroup parent) {
		// With a null list the view comes back untouched, which may be null if no recycled view
		// was given.
		if (null != mItemList) {
			final ViewHolder holder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.list_item_order, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			OrderListEntity orderListEntity = mItemList.get(position);
			// deal_time must be at least 16 characters long, or the substring calls below throw.
			String date = orderListEntity.getDeal_time();
			// The date keeps characters 0 to 5 and 8 to 9, dropping characters 6 and 7; the time
			// below keeps characters 11 to 15, five characters in all.
			holder.mTvOrderDate.setText(date.substring(0, 6)
					+ date.substring(8, 10));
			holder.mTvOrderTime.setText(date.substring(11, 16));
			holder.mTvOrderMoney.setText(orderListEntity.getDeal_money());
			holder.mTvCurrency.setText(orderListEntity.getCurrency());
			holder.mTvOrderOperator.setText(orderListEntity.getUser());
			// Status "0" shows blank text; deal_status must not be null, since equals is called on
			// it.
			if (orderListEntity.getDeal_status().equals("0")) {
				holder.mTvOrderStatus.setText("");
			} else {
				holder.mTvOrderStatus.setText(ActionUtil
						.getOrderStatusDesc(orderListEntity.getDeal_status()));
			}
			// Type 0 and type 1 each get their own icon and any other type hides it; VISIBLE is
			// set again because a recycled row may have been left GONE.
			if (orderListEntity.getDeal_type() == 0) {
				holder.mIvPayWay.setVisibility(View.VISIBLE);
				holder.mIvPayWay.setImageResource(R.drawable.record_flag_alipay);
			} else if (orderListEntity.getDeal_type() == 1) {
				holder.mIvPayWay.setVisibility(View.VISIBLE);
				holder.mIvPayWay.setImageResource(R.drawable.record_flag_wepay);
			} else {
				holder.mIvPayWay.setVisibility(View.GONE);
			}
		}
		return view;
	}

	static class ViewHolder {

		@BindView(R.id.tv_order_date)
		TextView mTvOrderDate;
		@BindView(R.id.tv_order_time)
		TextView mTvOrderTime;
		@BindView(R.id.tv_order_money)
		TextView mTvOrderMoney;
		@BindView(R.id.tv_currency)
		TextView mTvCurrency;
		@BindView(R.id.tv_order_status)
		TextView mTvOrderStatus;
		@BindView(R.id.tv_order_operator)
		TextView mTvOrderOperator;
		@BindView(R.id.iv_pay_way)
		ImageView mIvPayWay;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
