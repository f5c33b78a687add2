/*
 * Lists the refund records of one order from the caller's list, read live, so the caller must
 * notify the adapter after changing it. Rows are inflated once and recycled through a ViewHolder
 * kept in the tag. The amount, time and exchange rate are shown exactly as the reply's strings
 * carry them, with no formatting or currency added.
 */
package com.talberio.v2pay.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;

import java.util.List;

/**
 * Refund record rows: refund amount, time and exchange rate.
 */
public class RefundAdapter extends BaseAdapter {

    private Context mContext;
    private List<RsOrderDetailModel.RefundListEntity> mItemList;

    public RefundAdapter(Context context, List<RsOrderDetailModel.RefundListEntity> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        // The count follows the caller's list.
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so it does not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the list supplies the layout params.
            convertView = View.inflate(mContext, R.layout.list_item_refund, null);
            holder = new ViewHolder();
            holder.money = convertView.findViewById(R.id.tv_refund_money);
            holder.time = convertView.findViewById(R.id.tv_refund_time);
            holder.rate = convertView.findViewById(R.id.tv_refund_exchange_rate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RsOrderDetailModel.RefundListEntity model = mItemList.get(position);
        // Every field is set on each bind, so recycled rows do not show an earlier record's
        // values. A null string shows as empty text.
        holder.money.setText(model.getRefund_money());
        holder.time.setText(model.getRefund_time());
        holder.rate.setText(model.getExchange_rate());
        return convertView;
    }

    private static class ViewHolder {
        private TextView money;
        private TextView time;
        private TextView rate;
    }
}
