/*
 * Shows every data item plus one extra row at the end that serves as a loading footer. getView
 * sends positions below dataList.size() to the subclass's getDataRow and the last position to
 * getFooterView. The footer is the load-more layout, or a zero-height TextView when the list is
 * empty or setServerDataIsOver(true) was called. The isChange flag makes sure a recycled
 * zero-height view is replaced by a fresh inflation.
 */
package com.talberio.v2pay.view.bottomloadmore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talberio.v2pay.R;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter {

	protected List<T> dataList;
	protected Activity mActivity;
	protected boolean isServerDataIsOver = false;
	private boolean isChange = false; // 底部视图是否曾被替换为空视图
	/** 已经无更新数据底部提示 */
	private String mBottomTips;

	public static final int VIEW_TYPE_LOADING = 0;
	public static final int VIEW_TYPE_ACTIVITY = VIEW_TYPE_LOADING + 1;

	public GenericAdapter(Activity activity, List<T> list) {
		this.mActivity = activity;
		this.dataList = list;
		mBottomTips = "数据读取完毕";
	}

	public void setServerDataIsOver(boolean isServerDataIsOver) {
		this.isServerDataIsOver = isServerDataIsOver;
	}

	/**
	 * Only data rows are clickable; the footer position is disabled.
	 */
	public boolean isEnabled(int position) {
		return getItemViewType(position) == VIEW_TYPE_ACTIVITY;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// One extra row for the footer, so an empty list still reports a count of 1.
		return dataList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items, positions 0–2 are data rows and position 3 is the footer.
		return (position >= dataList.size()) ? VIEW_TYPE_LOADING
				: VIEW_TYPE_ACTIVITY;
	}

	@Override
	public T getItem(int position) {
		return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// -1 marks the footer, which has no backing item.
		return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? position
				: -1;
	}

	public abstract View getDataRow(int position, View convertView,
			ViewGroup parent);

	public View getFooterView(int position, View convertView, ViewGroup parent) {
		if (dataList.size() == 0 || isServerDataIsOver) {
			isChange = true;
			TextView textView = new TextView(mActivity);
			textView.setHeight(0);
			return textView;
		}

		// A recycled convertView may be the zero-height TextView, which cannot stand in for the
		// load-more layout, so isChange forces a new inflate.
		if (convertView == null || isChange) {
			isChange = false;
			LayoutInflater inflate = mActivity.getLayoutInflater();
			convertView = inflate.inflate(R.layout.list_item_load_more_view,
					parent, false);
		}
		return convertView;
	}

	/**
	 * 自定义底部提示内容
	 * 
	 * @param tips 底部提示文字
	 */
	public void setBottomTips(String tips) {
		mBottomTips = tips;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (getItemViewType(position) == VIEW_TYPE_LOADING) ? getFooterView(
				position, convertView, parent) : getDataRow(position,
				convertView, parent);
	}
}
