/*
 * Sends the login call with parameters from the caller, stores the result application-wide and
 * notifies a Handler. On success the JSON is parsed into RsLoginModel and its real currency is
 * chosen. The model is then saved through App.setRsLoginModel and only after that posted with what
 * 100, so a handler that reads the App copy sees the same object. Failures from the server or from
 * parsing are posted through sendError with what 101.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Map;

public class LoginRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "login";


    public LoginRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsLoginModel loginModel = ActionUtil.fromJson(result, RsLoginModel.class);
                    // TextUtils.isEmpty is true for null and for a zero-length string, so a
                    // missing sepay_fx_currency falls back to currency. For example, currency "X"
                    // with no sepay_fx_currency gives realCurrency "X", while sepay_fx_currency
                    // "Y" gives "Y".
                    if (TextUtils.isEmpty(loginModel.getSepay_fx_currency())) {
                        loginModel.setRealCurrency(loginModel.getCurrency());
                    } else {
                        loginModel.setRealCurrency(loginModel.getSepay_fx_currency());
                    }
                    App.getApplication().setRsLoginModel(loginModel);
                    Message.obtain(mHandler, 100, 0, 0,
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
        sendErrorMessage(101, error_no, error_msg);
    }
}
