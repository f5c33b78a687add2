/*
 * Cancels an order on the server and passes the result to a Handler. The caller supplies the order
 * parameters, addToken is applied to that map, and the "cancel" function is called. A successful
 * reply is parsed into RsOrderRefundModel, the same model OrderRefundRequest uses, and posted with
 * what 204. Server failures and parsing exceptions both reach sendError with what 205.
 */
package com.talberio.v2pay.request.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsOrderRefundModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class OrderCancelRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "cancel";


    public OrderCancelRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsOrderRefundModel model = ActionUtil.fromJson(result, RsOrderRefundModel.class);
                    Message.obtain(mHandler, 204, 0, 0, model).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // REQUEST_FAIL_FLAG marks a failure on the device side, and it carries the
                    // localized request_fail text instead of a message from the server.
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
        sendErrorMessage(205, error_no, error_msg);
    }
}
