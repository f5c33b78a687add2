/*
 * Calls the reverse function with the caller's parameters plus user id and token. The Handler gets
 * a success message with no payload, or a failure message that carries the status and text.
 */
package com.talberio.v2pay.request.deal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talberio.v2pay.R;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;

import java.util.Map;

public class CancelPayRequest extends RequestBasic {

    private static final String REQUEST_FUNCTION = "reverse";

    public CancelPayRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(ProgressDialog progressDialog, Map<String, String> params){

        this.addToken(params);
        // addToken and getParams both write into the caller's map. The timestamp, device fields
        // and sign are added later, inside CustomJsonObjectRequest.
        new CustomJsonObjectRequest(mContext).setProgressDialog(progressDialog).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {

            @Override
            public void onResponseSuccess(String data) {

                try{
                    // 402: cancel pay succeeded
                    Message.obtain(mHandler, 402).sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                    sendError(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                }
            }

            @Override
            public void onResponseFail(int status, String errorMsg) {
                sendError(status, errorMsg);
            }
        });
    }

    private void sendError(int status, String errorStr) {
        // 403: cancel pay failed
        sendErrorMessage(403, status, errorStr);
    }
}
