/*
 * Calls the pay function with the caller's parameters plus user id and token. It turns the
 * returned data into RsPayModel for the Handler's success message. Every failure, whether from the
 * server, the network or parsing, arrives as a single failure message with the status and text.
 */
package com.talberio.v2pay.request.deal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.deal.RsPayModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class PayRequest extends RequestBasic {

    private static final String REQUEST_FUNCTION = "pay";

    public PayRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(ProgressDialog progressDialog, Map<String, String> params){

        this.addToken(params);
        // The caller's map is changed in place. getParams adds function after addToken, and
        // CustomJsonObjectRequest later adds the common fields and sign.
        new CustomJsonObjectRequest(mContext).setProgressDialog(progressDialog).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {

            @Override
            public void onResponseSuccess(String data) {

                try{
                    // The parsed model is sent as the message obj. A data string Gson cannot read
                    // is caught and reported with REQUEST_FAIL_FLAG.
                    RsPayModel m = ActionUtil.getGsonInstance().fromJson(data, RsPayModel.class);
                    // 400: pay succeeded
                    Message.obtain(mHandler, 400, m).sendToTarget();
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
        // 401: pay failed
        sendErrorMessage(401, status, errorStr);
    }
}
