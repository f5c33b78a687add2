/*
 * Watches the list's scroll position and asks the subclass for the next page of ten items once the
 * last row comes into view. onScroll sets isLoading and calls onLoadMore. Only checkStopLoad
 * clears isLoading again, so the subclass must call it after new data arrives. It compares the new
 * item count with the count saved when loading began, and it tells the GenericAdapter whether the
 * server's data has run out. setRefresh resets that saved count.
 */
package com.talberio.v2pay.view.bottomloadmore;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int currentFirstVisibleItem;
	private int currentVisibleItemCount;
	private int mLastItemCount;

	private volatile boolean isLoading = false; // 是否上拉状态
	/**
	 * 为true时，仅当已读取条数为每页条数(10)的整数倍时才继续加载下一页
	 */
	private boolean isCheckNoZeroData = true;

	public void setIsCheckNoZeroData(boolean isCheckNoZeroData) {
		this.isCheckNoZeroData = isCheckNoZeroData;
	}

	public void setRefresh() {
		mLastItemCount = 0;
	}

	public EndlessScrollListener() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;

		// True when the view reaches the last row: with total 21, first 12 and visible 9, 21-12=9
		// is below 10.
		if ((totalItemCount - currentFirstVisibleItem) < (currentVisibleItemCount + 1)) {
			if (hasMoreData() && !isLoading) {
				mLastItemCount = getItemCount();
				isLoading = true;
				// 初始页数为1
				int page = (totalItemCount / 10) + 1;
				onLoadMore(page);
			}
		}
	}

	private boolean hasMoreData() {
		if (getItemCount() == 0) {
			return false;
		}
		// 不检查条数时直接允许加载
		if (!isCheckNoZeroData) {
			return true;
		}

		/* 当前最后一页已经读满 */
		return (getItemCount() % 10) == 0;
	}

	public boolean checkStopLoad(GenericAdapter adapter) {
		// Loading ends if nothing new arrived since onLoadMore, the last page is short, or the
		// list is empty. isLoading then stays true, so onScroll never triggers again.
		if (mLastItemCount == getItemCount() || getItemCount() % 10 != 0
				|| getItemCount() == 0) {
			isLoading = true;
			adapter.setServerDataIsOver(true);
		} else {
			isLoading = false;
			adapter.setServerDataIsOver(false);
		}
		adapter.notifyDataSetChanged();
		return isLoading;
	}

	public abstract void onLoadMore(int page);

	public abstract int getItemCount();

}
