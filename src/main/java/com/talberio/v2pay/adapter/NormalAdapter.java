/*
 * Feeds a ListView with NormalListItemModel rows of two kinds, chosen by each model's type.
 * Content rows (type 0) inflate list_item_normal once, keep their icon and two text views in a
 * ViewHolder stored as the row's tag, and on reuse only rebind icon, text and extra info. Space
 * rows (type 1) are a blank TextView built fresh on each call. Space rows are disabled, so the
 * list ignores taps on them.
 */
package com.talberio.v2pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.NormalListItemModel;

import java.util.List;

public class NormalAdapter extends BaseAdapter {

	public static final int VIEW_TYPE_CONTENT = 0;
	public static final int VIEW_TYPE_SPACE = 1;
	private List<NormalListItemModel> mItemList;
	private Context mContext;

	public NormalAdapter(Context context, List<NormalListItemModel> itemList) {
		mContext = context;
		mItemList = itemList;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only content rows are enabled, so taps on spacer rows never reach the list's item click
		// listener.
		return mItemList.get(position).getType() == VIEW_TYPE_CONTENT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type goes straight to the ListView, so it must be 0 or 1 to fit the count of 2
		// below; any other value breaks view recycling.
		return mItemList.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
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
		// The id is just the position, so it changes whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_SPACE) {
			// Spacer rows skip convertView and the holder, so a new TextView is built each time
			// one is shown.
			return getSpaceView();
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.list_item_normal, null);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.function = convertView
					.findViewById(R.id.tv_function);
			holder.extraInfo = convertView
					.findViewById(R.id.tv_extra_info);
			// The holder is kept as the tag so a recycled content row can be rebound without more
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NormalListItemModel model = mItemList.get(position);
		holder.icon.setImageResource(model.getDrawableId());
		holder.function.setText(model.getContent());
		holder.extraInfo.setText(model.getExtraInfo());
		return convertView;
	}

	private View getSpaceView() {
		TextView view = new TextView(mContext);
		// The minimum height is read from a dimension resource and cast to whole pixels.
		view.setMinHeight((int) mContext.getResources().getDimension(R.dimen.margin_15));
		view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		return view;
	}

	public final class ViewHolder {
		private ImageView icon;
		private TextView function;
		private TextView extraInfo;
	}

}
