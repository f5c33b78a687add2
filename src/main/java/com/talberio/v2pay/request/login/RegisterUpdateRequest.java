/*
 * Sends an update to registration data and replaces the application-wide login model with the
 * server's reply. The caller's params go to the "register_update" function without a token being
 * added here. The JSON reply is parsed as RsLoginModel, saved through App.setRsLoginModel, then
 * posted with what 112. Any server failure, or any exception during that sequence, is reported
 * through sendError with what 113.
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

public class RegisterUpdateRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "register_update";


    public RegisterUpdateRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view, Map<String, String> params) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsLoginModel loginModel = ActionUtil.fromJson(result, RsLoginModel.class);
                    // An exception thrown here or earlier leaves the previous App model in place.
                    // One thrown while posting comes after this store, so the new model stays
                    // saved even though an error is reported.
                    App.getApplication().setRsLoginModel(loginModel);
                    Message.obtain(mHandler, 112, 0, 0,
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
        sendErrorMessage(113, error_no, error_msg);
    }
}
