/*
 * Retrieves registration details and posts them to a Handler. request(View) builds its own map and
 * runs addToken on it before getParams, so the "get_register_info" call carries whatever addToken
 * and getParams put in. The reply is parsed as a single RsRegisterInfoModel and posted with what
 * 110. Server errors and parse exceptions both go to sendError with what 111.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.login.RsRegisterInfoModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterInfoRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "get_register_info";


    public RegisterInfoRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        Map<String, String> params = new HashMap<>();
        addToken(params);
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsRegisterInfoModel model = ActionUtil.fromJson(result, RsRegisterInfoModel.class);
                    // This Message.obtain overload leaves arg1 and arg2 at 0, which matches the
                    // explicit zeros the other requests pass.
                    Message.obtain(mHandler, 110, model).sendToTarget();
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
        sendErrorMessage(111, error_no, error_msg);
    }
}
