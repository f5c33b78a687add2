/*
 * Calls the coupon function with the caller's parameters plus user id and token. It parses the
 * returned data into RsCouponModel and posts it to the Handler. Server, transport and parse
 * failures are all posted as one failure message that carries the status and text.
 */
package com.talberio.v2pay.request.deal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.RsCouponModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class CouponRequest extends RequestBasic {

    private static final String REQUEST_FUNCTION = "coupon";

    public CouponRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(ProgressDialog progressDialog, Map<String, String> params){

        this.addToken(params);
        // The caller's map gains user_id, token and function, and later the signing fields as
        // well, so reusing the map carries those keys into the next call.
        new CustomJsonObjectRequest(mContext).setProgressDialog(progressDialog).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {

            @Override
            public void onResponseSuccess(String data) {

                try{
                    // Gson parses the data string. If the JSON is malformed it throws, and the
                    // failure is reported with REQUEST_FAIL_FLAG and the request-fail text.
                    RsCouponModel m = ActionUtil.getGsonInstance().fromJson(data, RsCouponModel.class);
                    // 502: coupon request succeeded
                    Message.obtain(mHandler, 502, m).sendToTarget();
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
        // 503: coupon request failed
        sendErrorMessage(503, status, errorStr);
    }
}
