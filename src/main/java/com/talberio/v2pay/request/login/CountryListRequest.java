/*
 * Fetches the country list and reports it to the Handler given at construction. request(View)
 * builds parameters from the "country_list" function name alone, with no token. A successful reply
 * is parsed as a JSON array of RsCountryListModel and posted as a List with what 106. A server
 * failure, or any exception while parsing, goes through sendError with what 107.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.login.RsCountryListModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Arrays;

public class CountryListRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "country_list";


    public CountryListRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    // If fromJson returns null, Arrays.asList throws, and the catch reports the
                    // generic request_fail error instead.
                    RsCountryListModel[] array = ActionUtil.fromJson(result, RsCountryListModel[].class);
                    Message.obtain(mHandler, 106, 0, 0, Arrays.asList(array)).sendToTarget();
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
        sendErrorMessage(107, error_no, error_msg);
    }
}
