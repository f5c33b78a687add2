/*
 * Loads the MCC code list and delivers it to the Handler given at construction. request(View)
 * calls the "mcc_code_list" function with only the function name as input and no token. The reply
 * is expected to be a JSON array; it is parsed into RsMccCodeListModel entries and posted as a
 * List with what 104. A failure reported by the server, or any exception while parsing or posting,
 * is routed through sendError with what 105.
 */
package com.talberio.v2pay.request.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.login.RsMccCodeListModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

import java.util.Arrays;

public class MccCodeListRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "mcc_code_list";


    public MccCodeListRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        new CustomJsonObjectRequest(mContext).setProgress(view).get(getParams(REQUEST_FUNCTION), new ResponseInterface() {
            @Override
            public void onResponseSuccess(String result) {
                try {
                    RsMccCodeListModel[] models = ActionUtil.fromJson(result, RsMccCodeListModel[].class);
                    Message.obtain(mHandler, 104, 0, 0, Arrays.asList(models)).sendToTarget();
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
        // Every failure path of this class ends here, so 105 is the single error what value for
        // this request.
        sendErrorMessage(105, error_no, error_msg);
    }
}
