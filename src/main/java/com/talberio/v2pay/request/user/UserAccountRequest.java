/*
 * Sends a GET for the user_account function with the login token, showing the given progress view
 * while it runs. A reply that parses is posted to the handler as what 208 with the model in obj. A
 * parse failure and a request failure both go through sendError, so the handler receives the same
 * what 209 shape for either.
 */
package com.talberio.v2pay.request.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.user.RsUserAccountModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the merchant's account data and balances; success posts what 208 with an
 * RsUserAccountModel, failure what 209.
 */
public class UserAccountRequest extends RequestBasic {
    /**
     * The function name that getParams puts into the request.
     */
    private static final String REQUEST_FUNCTION = "user_account";


    public UserAccountRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        Map<String, String> params = new HashMap<>();
        // The token goes into the map before getParams builds the request parameters from it.
        addToken(params);
        // The view passed in may be null when the calling screen has no progress view.
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(params, REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsUserAccountModel model = ActionUtil.fromJson(result, RsUserAccountModel.class);
                    // arg1 and arg2 are unused (0); the parsed model travels in obj.
                    Message.obtain(mHandler, 208, 0, 0, model).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported with REQUEST_FAIL_FLAG and the
                    // generic failure text, in the same form as a failed request.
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
        // 209 pairs with the success code 208.
        sendErrorMessage(209, error_no, error_msg);
    }
}
