/*
 * Feeds a popup list with one text row per SelectItemModel, reading the caller's list live. The
 * context and list are protected so that subclasses can replace getView with their own row layout
 * while keeping this count, item and id logic.
 */
package com.talberio.v2pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.SelectItemModel;

import java.util.List;

/**
 * Rows of a popup menu, one text per item.
 */
public class PopupSelectAdapter extends BaseAdapter {

    /**
     * Also read by subclasses when they bind their own rows.
     */
    protected Context mContext;
    protected List<SelectItemModel> mItemList;

    public PopupSelectAdapter(Context context, List<SelectItemModel> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root is cast straight to TextView, so that layout must be a single
            // TextView. A recycled row is only re-texted.
            convertView = View.inflate(mContext, R.layout.list_item_popup_select, null);
        }
        ((TextView) convertView).setText(mItemList.get(position).getContent());
        return convertView;
    }
}
