/*
 * Requests a refund for an order and delivers the server's reply to a Handler. The token is added
 * to the caller's map, which is sent to the "refund" function. The reply is parsed into
 * RsOrderRefundModel and posted with what 206. Server failures, and any exception during parsing,
 * are posted through sendError with what 207.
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

public class OrderRefundRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "refund";


    public OrderRefundRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    // Parsing and posting share one try block, so an exception from either step
                    // reaches the handler as an error and not as a success.
                    RsOrderRefundModel model = ActionUtil.fromJson(result, RsOrderRefundModel.class);
                    Message.obtain(mHandler, 206, 0, 0, model).sendToTarget();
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
        sendErrorMessage(207, error_no, error_msg);
    }
}
