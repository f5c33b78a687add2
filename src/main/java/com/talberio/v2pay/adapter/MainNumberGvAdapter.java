/*
 * Serves the keypad's grid from a list the caller owns, read live, so the caller must call
 * notifyDataSetChanged after changing that list. Each cell is inflated once and then recycled. Its
 * ViewHolder, kept in the view's tag, saves repeating the view lookups, and the cell is refilled
 * with the model at the requested position.
 */
package com.talberio.v2pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.MainNumberModel;

import java.util.List;

/**
 * Keypad keys: each key shows its picture with its displayInfo on top.
 */
public class MainNumberGvAdapter extends BaseAdapter {

    private Context mContext;
    private List<MainNumberModel> mItemList;

    public MainNumberGvAdapter(Context context, List<MainNumberModel> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        // The count follows the caller's list as it is now.
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a key if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the grid supplies the cell's layout params.
            convertView = View.inflate(mContext, R.layout.list_item_main_number, null);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.iv_number);
            holder.info = convertView.findViewById(R.id.tv_number);
            // The tag carries the holder, so a recycled cell skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainNumberModel model = mItemList.get(position);
        // Both fields are set on every bind, so a recycled cell never keeps the previous key's
        // picture or text.
        holder.pic.setImageResource(model.getPicId());
        holder.info.setText(model.getDisplayInfo());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView pic;
        private TextView info;
    }
}
