/*
 * Runs the update check: request(view) sends a GET for the check_update function, shows progress
 * on the given view, and reports back through the constructor's Handler. A parsed reply is posted
 * as message 500 carrying the RsCheckUpdateModel. Parse errors and request failures both go out as
 * message 501 through sendError. When the reply has has_new_version 0 and update_tag "1", the
 * force-update flag and the raw reply are saved in shared preferences first.
 */
package com.talberio.v2pay.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.R;
import com.talberio.v2pay.model.response.RsCheckUpdateModel;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.request.basic.RequestBasic;
import com.talberio.v2pay.request.basic.ResponseInterface;
import com.talberio.v2pay.util.ActionUtil;

public class CheckUpdateRequest extends RequestBasic {
    private static final String REQUEST_FUNCTION = "check_update";

    public CheckUpdateRequest(Context context, Handler handler) {
        super(context, handler);
    }

    public void request(View view) {
        new CustomJsonObjectRequest(mContext)
                .setProgress(view)
                .get(getParams(REQUEST_FUNCTION), new ResponseInterface() {
                    @Override
                    public void onResponseSuccess(String response) {
                        try {
                            RsCheckUpdateModel model = ActionUtil.getGsonInstance().fromJson(response, RsCheckUpdateModel.class);
                            // A null model or a null update tag throws here and lands in the catch
                            // below, so the caller gets a 501 failure instead of 500.
                            if (model.getHas_new_version() == 0 && model.getUpdate_tag().equals("1")) {
                                SharedPreferences.Editor editor = ActionUtil.getEditor(mContext);
                                editor.putBoolean("update_force", true);
                                editor.putString("update_force_inf", response);
                                // commit writes synchronously, so the saved flag is in place
                                // before the handler receives message 500.
                                editor.commit();
                            }
                            Message.obtain(mHandler, 500, model).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendError(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                        }
                    }

                    @Override
                    public void onResponseFail(int code, String errorDesc) {
                        sendError(code, errorDesc);
                    }
                });
    }

    private void sendError(int statusCode, String errorStr) {
        sendErrorMessage(501, statusCode, errorStr);
    }

}
