/*
 * Base class for the endpoint requests. It puts the server function name and the logged-in user's
 * id and token into the parameter map, and turns failures into Messages for the caller's Handler.
 * Subclasses pair these helpers with a CustomJsonObjectRequest and choose their own message codes.
 */
package com.talberio.v2pay.request.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talberio.v2pay.App;
import com.talberio.v2pay.model.response.login.RsLoginModel;

import java.util.HashMap;
import java.util.Map;

public class RequestBasic {

    /**
     * Shared with CustomJsonObjectRequest so that local parse failures use the same code as
     * transport failures.
     */
    protected static final int REQUEST_FAIL_FLAG = CustomJsonObjectRequest.REQUEST_FAIL_FLAG;

    protected Context mContext;
    protected Handler mHandler;
    protected View mProgressView;

    public RequestBasic(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    protected RequestBasic setProgress(View progressView) {
        this.mProgressView = progressView;
        return this;
    }

    protected Map<String, String> getParams(String function){

        HashMap<String, String> params = new HashMap<>();
        params.put("function", function);
        return params;
    }

    /**
     * Writes into the caller's map and returns that same map. Any key named function is replaced.
     */
    protected Map<String, String> getParams(Map<String, String> params, String function) {
        params.put("function", function);
        return params;
    }

    /**
     * With no login model stored, user_id and token are still sent, with empty values.
     */
    protected void addToken(Map<String, String> params) {
        RsLoginModel m = App.getApplication().getRsLoginModel();
        if(m != null) {
            params.put("user_id", m.getUser_id());
            params.put("token", m.getToken());
        }else{
            params.put("user_id", "");
            params.put("token", "");
        }
    }

    protected void sendErrorMessage(int what, int status, String errorStr) {
        // status travels in arg1 and the error text in obj. arg2 is unused and set to 0.
        Message.obtain(mHandler, what, status, 0, errorStr).sendToTarget();
    }
}
