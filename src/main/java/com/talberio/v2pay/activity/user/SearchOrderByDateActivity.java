/*
 * Searches the merchant's orders by date range. Each date field is bound to its own Calendar,
 * which a picker changes in place. Nothing is loaded until Search is tapped. Search sends one
 * OrderListRequest. The weak handler gets what 200 with the order list, which replaces the rows,
 * or what 201 with a message, which is shown as a toast and leaves the rows as they are. Tapping a
 * row opens the order detail. A RESULT_OK from any started screen repeats the search with the
 * current dates.
 */
package com.talberio.v2pay.activity.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.WeakReferenceHandler;
import com.talberio.v2pay.adapter.user.OrderAdapter;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.request.user.OrderListRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the orders from a begin date to an end date (both included); both default to today.
 */
public class SearchOrderByDateActivity extends BasicActivity {

    /**
     * The same pattern is used for the shown text and the request, so what the user sees is the
     * date that is sent before time-zone conversion. Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Both calendars start at the current moment. Only the date part is ever formatted, so the
     * time of day has no effect.
     */
    private Calendar mBeginDate = Calendar.getInstance();
    private Calendar mEndDate = Calendar.getInstance();
    private TextView mTvBeginDate;
    private TextView mTvEndDate;
    /**
     * The adapter is built over this same list object, and the handler changes it in place.
     * Assigning a new list here would leave the adapter on the old one.
     */
    private List<RsOrderListModel.OrderListEntity> mOrderList = new ArrayList<>();
    private OrderAdapter mOrderAdapter;
    /**
     * Holds the activity weakly, so replies that arrive after it is destroyed are dropped.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order_by_date);
        ((CommonTitleLayout) findViewById(R.id.rl_title)).setTitle(getString(R.string.search_by_date));
        mTvBeginDate = findViewById(R.id.tv_begin_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        setDatePicker(mTvBeginDate, mBeginDate);
        setDatePicker(mTvEndDate, mEndDate);
        findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderList();
            }
        });

        mOrderAdapter = new OrderAdapter(this, mOrderList);
        // All orders come in one page, so no loading footer is shown.
        mOrderAdapter.setServerDataIsOver(true);
        ListView listView = findViewById(R.id.lv_order);
        listView.setAdapter(mOrderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same extras as RecordFragment; a changed order (RESULT_OK) searches again.
                RsOrderListModel.OrderListEntity model = mOrderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("deal_status", model.getDeal_status());
                bundle.putString("order_money", model.getDeal_money());
                bundle.putString("currency", model.getCurrency());
                bundle.putInt("deal_type", model.getDeal_type());
                bundle.putString("order_id", model.getOrder_id());
                bundle.putString("deal_time", model.getDeal_time());
                bundle.putString("refund_type", model.getRefund_type());
                // Request code 1 is not checked in onActivityResult, which looks only at the
                // result code.
                ActionUtil.startActivity(SearchOrderByDateActivity.this, OrderDetailActivity.class, bundle, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            requestOrderList();
        }
    }

    /**
     * Shows the date in the view, and a tap on the view opens a picker that changes it.
     */
    private void setDatePicker(final TextView view, final Calendar date) {
        // Filled at once, so both fields show today before any pick.
        view.setText(mFormat.format(date.getTime()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SearchOrderByDateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so it is passed
                        // straight through. The time of day is left unchanged. This Calendar is
                        // the activity's own field, so requestOrderList sees the new date.
                        date.set(year, month, dayOfMonth);
                        view.setText(mFormat.format(date.getTime()));
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * The bounds go in China time like TodayRecordListRequest's; the end is the day after the end
     * date, so the end date is included.
     */
    private void requestOrderList() {
        // Cloned so that adding a day does not move the end date shown in the field. Calendar.add
        // rolls over, so the last day of a month becomes the first day of the next.
        Calendar end = (Calendar) mEndDate.clone();
        end.add(Calendar.DATE, 1);
        Map<String, String> params = new HashMap<>();
        params.put("begin_time", ActionUtil.getUrlEncoder(ActionUtil.convertToChinaTimeZone(mFormat.format(mBeginDate.getTime()))));
        params.put("end_time", ActionUtil.getUrlEncoder(ActionUtil.convertToChinaTimeZone(mFormat.format(end.getTime()))));
        // Each search sends a single request with an empty last_id and a page size of 10000. No
        // further page is ever requested.
        params.put("last_id", "");
        params.put("page_size", "10000");
        // The progress view is null when the layout has none.
        new OrderListRequest(this, mHandler).request(getProgressBar(), params);
    }

    private static class MyHandler extends WeakReferenceHandler<SearchOrderByDateActivity> {

        public MyHandler(SearchOrderByDateActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(SearchOrderByDateActivity reference, Message msg) {
            switch (msg.what) {
                case 200:
                    // The rows are replaced as a whole, so the list shows only this search's
                    // orders. A null list leaves it empty.
                    List<RsOrderListModel.OrderListEntity> list = ((RsOrderListModel) msg.obj).getOrder_list();
                    reference.mOrderList.clear();
                    if (list != null) {
                        reference.mOrderList.addAll(list);
                    }
                    reference.mOrderAdapter.notifyDataSetChanged();
                    break;
                case 201:
                    // On failure only the message is shown, and the rows from the previous search
                    // stay.
                    ViewUtil.showTipsToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
