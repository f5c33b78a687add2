/*
 * Reuses the popup adapter's list, count and ids, but binds a row with text and a selection mark.
 * The mark is read from each model's selected flag at bind time. To change the selection, the
 * caller updates the flags and notifies the adapter. A recycled row's holder comes from the view's
 * tag.
 */
package com.talberio.v2pay.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.adapter.PopupSelectAdapter;
import com.talberio.v2pay.model.SelectItemModel;

import java.util.List;

/**
 * Single-choice rows over the same items as the popup: each shows its text, and a mark when the item is selected.
 */
public class TaxRefundTemplateAdapter extends PopupSelectAdapter {

    public TaxRefundTemplateAdapter(Context context, List<SelectItemModel> itemList) {
        super(context, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Uses a different row layout from the parent, with its own holder, so the parent's
            // cast to TextView is not applied here.
            convertView = View.inflate(mContext, R.layout.list_item_select, null);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.tv_select_content);
            holder.mark = convertView.findViewById(R.id.iv_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SelectItemModel model = mItemList.get(position);
        holder.content.setText(model.getContent());
        // Both branches set the visibility, so a recycled row never keeps a stale mark. INVISIBLE
        // keeps the mark's space, so the text does not shift when the selection changes.
        holder.mark.setVisibility(model.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        private TextView content;
        private View mark;
    }
}
