/*
 * Fetches one order's details, reformats its deal time and posts the model to a Handler. Unlike
 * the other requests, it keeps the network request in a field so cancel can reach it. request adds
 * the token, stores a new CustomJsonObjectRequest in mRequest and calls "get_order_detail". On
 * success deal_time is copied into deal_org_time before conversion, and the model is posted with
 * what 202. Failures go through sendError with what 203.
 */
package com.talberio.v2pay.request.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderDetailModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class OrderDetailRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "get_order_detail";
    /**
     * Holds only the latest request; calling request again replaces it, so cancel reaches only
     * that one.
     */
    private CustomJsonObjectRequest mRequest;


    public OrderDetailRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        addToken(params);
        mRequest = new CustomJsonObjectRequest(mContext);
        mRequest.setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsOrderDetailModel model = ActionUtil.fromJson(result, RsOrderDetailModel.class);
                    // This must run before the next line overwrites deal_time, otherwise the
                    // unconverted value would be lost.
                    model.setDeal_org_time(model.getDeal_time());
                    model.setDeal_time(ActionUtil.convertDate(model.getDeal_time()));
                    Message.obtain(mHandler, 202, 0, 0, model).sendToTarget();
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
        sendErrorMessage(203, error_no, error_msg);
    }

    /**
     * Call only after request, because mRequest stays null until then.
     */
    public void cancel() {
        mRequest.cancel();
    }
}
