/*
 * Requests orders between today's and tomorrow's date and posts them to a Handler. request
 * computes both dates as yyyy-MM-dd strings in the device's default time zone. Each date passes
 * through ActionUtil.convertToChinaTimeZone and URL encoding to become begin_time and end_time.
 * Together with the token, they go to the same "order_list1" function that OrderListRequest uses.
 * Success uses what 200 and failure what 201, the same values as OrderListRequest, so a shared
 * handler cannot tell the two apart by what.
 */
package com.talberio.v2pay.request.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderListModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TodayRecordListRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "order_list1";

    public TodayRecordListRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = sdf.format(new Date(System.currentTimeMillis()));
        String tomorrow = "";
        try {
            // Parsing the formatted date back gives midnight of today. Calendar.add then rolls
            // over month and year ends, so the last day of a month yields the first day of the
            // next.
            Date date = sdf.parse(today);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, 1);
            tomorrow = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // page_size is fixed at 10000 because this method takes no paging input from the caller.
        params.put("page_size", "10000");
        params.put("begin_time", ActionUtil.getUrlEncoder(ActionUtil.convertToChinaTimeZone(today)));
        params.put("end_time", ActionUtil.getUrlEncoder(ActionUtil.convertToChinaTimeZone(tomorrow)));
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsOrderListModel model = ActionUtil.fromJson(result, RsOrderListModel.class);
                    // Unlike OrderListRequest, deal_time values are posted as received, without
                    // convertDate.
                    Message.obtain(mHandler, 200, 0, 0, model).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                }
            }

            @Override
            public void onResponseFail(int error_no, String error_msg) {
                sendError(error_no, error_msg);
            }
        });
    }

    private void sendError(int error_no, String error_msg) {
        sendErrorMessage(201, error_no, error_msg);
    }
}
