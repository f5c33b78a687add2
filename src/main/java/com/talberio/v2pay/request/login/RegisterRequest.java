/*
 * Submits a registration with parameters built by the caller and treats the reply as a login
 * result. The reply is parsed into RsLoginModel, stored through App.setRsLoginModel and then
 * posted with what 102. Server failures and parse exceptions go through sendError with what 103.
 * No token is added here, so params must already hold what the "register" function needs.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class RegisterRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "register";


    public RegisterRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    // Unlike LoginRequest, realCurrency is not derived here, so the stored model
                    // keeps whatever parsing set.
                    RsLoginModel loginModel = ActionUtil.fromJson(result, RsLoginModel.class);
                    // The model is stored before posting, so the App copy is already current when
                    // the handler runs.
                    App.getApplication().setRsLoginModel(loginModel);
                    Message.obtain(mHandler, 102, 0, 0,
                            loginModel).sendToTarget();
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
        sendErrorMessage(103, error_no, error_msg);
    }
}
