/*
 * Fetches the currency list and hands it to the Handler passed to the constructor. request(View)
 * sends the "currency_list" function with no extra parameters and no token. The reply is read as a
 * plain JSON array of strings, so each currency is just a string, and is posted as a List with
 * what 108. Server failures and parse exceptions both end in sendError, which posts what 109.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Arrays;

public class CurrencyListRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "currency_list";


    public CurrencyListRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    String[] array = ActionUtil.fromJson(result, String[].class);
                    // Arrays.asList wraps the parsed array without copying it, so the receiver
                    // gets a fixed-size list.
                    Message.obtain(mHandler, 108, 0, 0, Arrays.asList(array)).sendToTarget();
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
        sendErrorMessage(109, error_no, error_msg);
    }
}
