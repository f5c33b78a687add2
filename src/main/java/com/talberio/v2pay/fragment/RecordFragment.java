/*
 * Shows the user's order records in a pull-to-refresh list that loads pages of ten by a last-id
 * cursor. The first load and every pull request page 1 with an empty cursor. Scrolling near the
 * end makes the endless-scroll listener ask for later pages, which send the id of the last loaded
 * order. Each reply arrives at MyHandler, which clears the list after a refresh succeeds, appends
 * the new entries, advances the cursor and redraws the list. Tapping a row opens its detail, and
 * the title's right-hand text opens a popup offering search by scanned code or by date.
 */
package com.talberio.v2pay.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peterwang.pull2refresh.PullToRefreshBase;
import com.peterwang.pull2refresh.PullToRefreshListView;
import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.activity.user.OrderDetailActivity;
import com.talberio.v2pay.activity.user.SearchOrderByDateActivity;
import com.talberio.v2pay.adapter.PopupSelectAdapter;
import com.talberio.v2pay.adapter.user.OrderAdapter;
import com.talberio.v2pay.model.SelectItemModel;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.request.user.OrderListRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.bottomloadmore.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BasicFragment {

    @BindView(R.id.rl_title)
    CommonTitleLayout mRlTitle;
    @BindView(R.id.lv_order_record)
    PullToRefreshListView mLvOrderRecord;

    /**
     * Returned by ButterKnife.bind in onCreateView and kept so that onDestroyView can release the
     * bound views.
     */
    private Unbinder mUnbinder;
    /**
     * Built on first use in showSearchTypePopup and reused after that.
     */
    private PopupWindow mPpwSearchType;

    /**
     * Backing list shared with OrderAdapter. The handler edits it in place and then notifies the
     * adapter, so it must not be replaced after setAdapter.
     */
    private List<RsOrderListModel.OrderListEntity> mOrderList;

    /**
     * Cursor holding the id of the last order received, sent as last_id for every page after the
     * first.
     */
    private String mLastId = "";
    private EndlessScrollListener mEndlessScrollListener;
    private OrderAdapter mOrderListAdapter;
    /**
     * Set when page 1 is requested and cleared by the handler on either reply, so the old rows
     * stay visible until fresh data arrives.
     */
    private boolean isRefresh;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_record, container, false);
        // Fills mRlTitle and mLvOrderRecord; they are null before this runs and again after
        // unbind.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the view is bound and the activity exists, so getActivity and the bound views
        // are usable in init.
        init();
    }

    private void init() {
        initData();

        setTitle();

        // Must come before the first request, because the handler reads mOrderList, the adapter
        // and the scroll listener, all created in setAdapter.
        setAdapter();

        requestOrderList(1);
    }

    private void setTitle() {
        mRlTitle.setTitle(getString(R.string.title_fragment_record));
        mRlTitle.dismissBackButton();
        mRlTitle.setRightText(getString(R.string.search));
        mRlTitle.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTypePopup();
            }
        });
    }

    private void setAdapter() {
        mOrderList = new ArrayList<>();
        mOrderListAdapter = new OrderAdapter(getActivity(), mOrderList);
        ListView listView = mLvOrderRecord.getRefreshableView();
        listView.setAdapter(mOrderListAdapter);
        // A pull always reloads from the first page and ignores the cursor.
        mLvOrderRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestOrderList(1);
            }
        });
        // requestOrderList only checks whether currentPage is 1; later pages are located by
        // mLastId, not by their number.
        mEndlessScrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                requestOrderList(currentPage);
            }

            @Override
            public int getItemCount() {
                // Reads the live list, so the count includes every append.
                return mOrderList.size();
            }
        };
        listView.setOnScrollListener(mEndlessScrollListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                RsOrderListModel.OrderListEntity model = mOrderList.get(position - 1);

                // The row's fields are passed one by one rather than as the entity itself.
                Bundle bundle = new Bundle();
                bundle.putString("deal_status", model.getDeal_status());
                bundle.putString("order_money", model.getDeal_money());
                bundle.putString("currency", model.getCurrency());
                bundle.putInt("deal_type", model.getDeal_type());
                bundle.putString("order_id", model.getOrder_id());
                bundle.putString("deal_time", model.getDeal_time());
                bundle.putString("refund_type", model.getRefund_type());
                // The request code marks this launch so a result can be told apart from the scan
                // search's.
                ActionUtil.startActivity(getActivity(), OrderDetailActivity.class, bundle, MainActivity.ACTIVITY_RESULT_REFRESH_RECORD);
            }
        });
    }

    private void showSearchTypePopup() {
        // Built only once. The two items are fixed, so position 0 means scan search and position 1
        // means date search.
        if (mPpwSearchType == null) {
            List<SelectItemModel> itemList = new ArrayList<>();
            SelectItemModel selectItemModel = new SelectItemModel();
            selectItemModel.setContent(getString(R.string.search_by_scan_code));
            selectItemModel.setSelected(false);
            itemList.add(selectItemModel);

            selectItemModel = new SelectItemModel();
            selectItemModel.setContent(getString(R.string.search_by_date));
            selectItemModel.setSelected(false);
            itemList.add(selectItemModel);

            View contentView = View.inflate(mContext, R.layout.ppw_select, null);
            ListView listView = contentView.findViewById(R.id.lv_function);
            listView.setAdapter(new PopupSelectAdapter(mContext, itemList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        // Scan search starts with type 1 and a request code, while date search
                        // below starts with neither.
                        ActionUtil.startActivity(getActivity(), BarCodeScanActivity.class, bundle, MainActivity.ACTIVITY_RESULT_SEARCH_ORDER);
                    } else if (position == 1) {
                        ActionUtil.startActivity(getActivity(), SearchOrderByDateActivity.class);
                    }
                    mPpwSearchType.dismiss();
                }
            });
            // Focusable (last argument true) and outside-touchable, with a background set, so a
            // tap outside the popup closes it.
            mPpwSearchType = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPpwSearchType.setTouchable(true);
            mPpwSearchType.setOutsideTouchable(true);
            mPpwSearchType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_item));
        }

        // The x offset equals the title's width, so the popup is shifted right from the title's
        // left edge by that width.
        mPpwSearchType.showAsDropDown(mRlTitle, mRlTitle.getWidth(), 0);
    }

    /**
     * Sends the query, and the reply comes to mHandler rather than being returned. Page 1 sends an
     * empty last_id and sets isRefresh; any other page sends the current mLastId. page_size is
     * always 10.
     */
    public void requestOrderList(int page) {
        String lastId = mLastId;
        if (page == 1) {
            isRefresh = true;
            lastId = "";
        }

        Map<String,String> params = new HashMap<>();
        params.put("last_id", lastId);
        params.put("page_size", "10");
        new OrderListRequest(getActivity(), mHandler).request(getProgressBar(), params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields; MyHandler drops the messages that arrive after this.
        mUnbinder.unbind();
    }

    private void initData() {

    }

    /**
     * Static, so it holds no implicit reference to the fragment; handleMessage is given the
     * fragment as reference.
     */
    private static class MyHandler extends WeakReferenceHandler<RecordFragment> {

        public MyHandler(RecordFragment reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(RecordFragment reference, Message msg) {
            switch (msg.what) {
                // Reply carrying an RsOrderListModel.
                case 200 :
                    reference.mLvOrderRecord.onRefreshComplete();

                    // The list is cleared here rather than when the request starts, which keeps
                    // the old rows on screen until the new first page arrives.
                    if (reference.isRefresh) {
                        reference.mOrderList.clear();
                        reference.isRefresh = false;
                        reference.mEndlessScrollListener.setRefresh();
                    }

                    RsOrderListModel responseModel = (RsOrderListModel) msg.obj;

                    // A null or empty list leaves mLastId and mOrderList unchanged. Example: ten
                    // entries whose last one has id 57 set mLastId to 57 and add ten rows.
                    if (responseModel.getOrder_list() != null && responseModel.getOrder_list().size() > 0) {
                        List<RsOrderListModel.OrderListEntity> orderList = responseModel.getOrder_list();
                        reference.mLastId = orderList.get(orderList.size() - 1).getId();
                        reference.mOrderList.addAll(orderList);
                    }

                    // Called after the append so that the listener sees the new item count through
                    // the adapter.
                    reference.mEndlessScrollListener.checkStopLoad(reference.mOrderListAdapter);
                    reference.mOrderListAdapter.notifyDataSetChanged();

                    break;
                // Reply carrying an error string, shown as a toast. isRefresh is reset so that a
                // later page load does not clear the list, and the rows and cursor stay as they
                // were.
                case 201 :
                    reference.mLvOrderRecord.onRefreshComplete();
                    reference.isRefresh = false;

                    String error = (String) msg.obj;
                    ViewUtil.showTipsToast(error);
                    break;
            }
        }
    }
}
