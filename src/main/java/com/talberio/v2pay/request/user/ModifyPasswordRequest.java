/*
 * Sends a password change and reports the outcome to a Handler. request runs addToken on the
 * caller's map, then passes that map to getParams for the "modify_password" function. The reply is
 * parsed as RsOrderDetailModel and posted with what 214. Failures from the server or from parsing
 * are posted through sendError with what 215.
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

public class ModifyPasswordRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "modify_password";


    public ModifyPasswordRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        // This must come before getParams, because getParams receives this same map and would miss
        // anything added later.
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsOrderDetailModel model = ActionUtil.fromJson(result, RsOrderDetailModel.class);
                    Message.obtain(mHandler, 214, 0, 0, model).sendToTarget();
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
        // The server-reported failure and the local parse failure both use 215, so a handler tells
        // them apart only by error_no.
        sendErrorMessage(215, error_no, error_msg);
    }
}
