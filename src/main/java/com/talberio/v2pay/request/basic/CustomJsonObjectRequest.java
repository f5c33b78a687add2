/*
 * Sends signed GET requests and multipart photo uploads through a shared OkHttp client, and hands
 * each result to a ResponseInterface on the main thread. get checks connectivity first.
 * getAfterCheck then shows any progress widget, adds the common fields and a signature to the
 * caller's map, builds the URL and enqueues the call. OkHttp calls back on a background thread, so
 * each outcome is posted through mainHandler before the progress UI is hidden or the listener
 * runs. The server's JSON reply is unpacked by its status field: 200 delivers data, and any other
 * status becomes a failure code with a message.
 */
package com.talberio.v2pay.request.basic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talberio.v2pay.App;
import com.talberio.v2pay.R;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.L;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.util.security.SecurityUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * An instance holds one context, optional progress widgets and the last call started by get, which
 * is the call that cancel acts on. The two setters return this so they can be chained before get.
 */
public class CustomJsonObjectRequest {

    public static final String DOMAIN_URL = "203.0.113.10";
    public static final String TEST_DOMAIN_URL = "www.test-server.example";
    private static final String HTTP_REQUEST_URL_PRE = "https://" + DOMAIN_URL + "/zhifu/index.php?r=appItf/Request&";
    private static final String HTTP_REQUEST_URL_TEST_PRE = "https://" + TEST_DOMAIN_URL + "/zhifu/index.php?r=appItf/Request&";
    /**
     * Status passed to onResponseFail for transport errors, non-2xx HTTP codes and bodies that
     * cannot be handled. This keeps those cases apart from statuses the server sends, such as 200,
     * 202 or 401.
     */
    public static final int REQUEST_FAIL_FLAG = 505;

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private View mProgressView;
    /**
     * Written by getAfterCheck and read by cancel. uploadPhoto does not store its call here, so
     * cancel has no effect on an upload.
     */
    private Call mCall;

    /**
     * Bound to the main looper so that view changes and listener calls happen on the UI thread.
     */
    private Handler mainHandler;

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    public CustomJsonObjectRequest(Context context) {
        this.mContext = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public CustomJsonObjectRequest setProgress(View progressView) {
        this.mProgressView = progressView;
        return this;
    }

    public CustomJsonObjectRequest setProgressDialog(ProgressDialog progressDialog) {
        this.mProgressDialog = progressDialog;
        return this;
    }

    /**
     * Changes the caller's map. getRequestSign receives the map after timestamp, version, deviceid
     * and os are in it, so they are part of its input. Anything put into the map after this call
     * is not.
     */
    private void addParams(Map<String, String> params) {

        params.put("timestamp", SecurityUtil.getTimestamp());
        params.put("version", "V" + ActionUtil.getAppVersion(mContext));
        params.put("deviceid", ActionUtil.getDeviceId(mContext));
        params.put("os", ActionUtil.getAppChannelOs());

        params.put("sign", SecurityUtil.getRequestSign(params));
    }

    /**
     * Either widget, both or neither may be set, and each one is null-checked. Both this method
     * and cancelProgress touch views, so they must run on the main thread.
     */
    private void showProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }

        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void cancelProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows progress, signs the map and then enqueues. The call returns at once, and the listener
     * is reached later through one of the posted runnables.
     */
    private void getAfterCheck(Map<String, String> params, final ResponseInterface listener) {

        showProgress();

        // Signing comes before createUrlRequest so that the query string carries the sign
        // parameter.
        addParams(params);

        final OkHttpClient httpClient = ActionUtil.getOkHttpClientInstance();
        // With no client, the method returns before anything is enqueued and the listener is not
        // called.
        if (httpClient == null) {
            return;
        }
        final Request request = new Request.Builder()
                .url(createUrlRequest(params))
                .build();
        mCall = httpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // This path also runs after cancel(), because OkHttp reports a cancelled call
                // through onFailure. The listener then gets the network-fail text.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        cancelProgress();
                        L.i("url response:" + e.getMessage());
                        listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_network_fail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here on OkHttp's thread, since reading is blocking I/O. It is
                // read for every HTTP code so it can be logged.
                final String responseData = response.body().string();

                L.i("url response:" + responseData);

                // isSuccessful means an HTTP code from 200 to 299. Any other code skips JSON
                // parsing and reports REQUEST_FAIL_FLAG.
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Runs for every 2xx reply before the JSON status is checked, so a
                            // server-side error status still updates the stored time.
                            saveRefreshTokenTime();

                            cancelProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);

                                // optInt gives 0 when status is missing or not numeric. For
                                // example, {"error":"x"} falls through to the last branch and
                                // reports status 0 with message "x".
                                if (jsonObject.optInt("status") == 200) {
                                    listener.onResponseSuccess(jsonObject.optString("data"));
                                } else if (jsonObject.optInt("status") == 202) {
                                    // For 202 and 421 the message is read from data, not from
                                    // error.
                                    listener.onResponseFail(jsonObject.optInt("status"), jsonObject.optString("data"));
                                } else if (jsonObject.optInt("status") == 421) {
                                    listener.onResponseFail(jsonObject.optInt("status"), jsonObject.optString("data"));
                                } else {

                                    if (jsonObject.optInt("status") == 401) {
                                        // A 401 logs the user off and goes to login, and the
                                        // failure still reaches the listener afterwards.
                                        ActionUtil.logOffAndLogin(mContext);
                                    }

                                    listener.onResponseFail(jsonObject.optInt("status"), jsonObject.optString("error"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgress();
                            L.i("url response:" + mContext.getString(R.string.request_fail));
                            listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing before the first get. Otherwise OkHttp cancels the stored call, even if it has
     * already finished.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * commit writes to disk synchronously. Here it runs on the main thread, inside the posted
     * success runnable.
     */
    private void saveRefreshTokenTime() {

        SharedPreferences.Editor editor = ActionUtil.getEditor(mContext);
        editor.putLong("refresh_token_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Builds a GET URL from the chosen base, which already ends in "&". Values are URL-encoded, so
     * the server decodes the values that were signed. For example {a=1, b=x&y} gives
     * "...Request&a=1&b=x%26y", with the trailing "&" removed.
     */
    private String createUrlRequest(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        // ActionUtil.isTestEnvironment decides which of the two base URLs is used.
        if (ActionUtil.isTestEnvironment()) {
            stringBuilder.append(HTTP_REQUEST_URL_TEST_PRE);
        } else {
            stringBuilder.append(HTTP_REQUEST_URL_PRE);
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {

                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(ActionUtil.getUrlEncoder(String.valueOf(entry.getValue())));
                stringBuilder.append("&");
            }

            // With an empty map nothing was appended, so this step is skipped and the URL ends
            // with the base's own "&".
            if (params.size() > 0) {
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            }
        }

        L.i("url request:" + stringBuilder.toString());

        return stringBuilder.toString();
    }

    /**
     * Without a network, a toast is shown and the listener is never called, so callers waiting on
     * a callback will not get one.
     */
    public void get(Map<String, String> params, ResponseInterface listener) {

        if (!ActionUtil.isNetworkAvailable()) {
            ViewUtil.showTipsToast(App.getApplication().getString(R.string.network_not_avaliable));
            return;
        }

        getAfterCheck(params, listener);
    }

    /**
     * Each path becomes a form part named img with the image/png media type, posted to
     * ActionUtil's upload URL. The parameters are not added or signed, and there is no
     * connectivity check. An empty list makes MultipartBody.Builder.build throw, because OkHttp
     * needs at least one part.
     */
    public void uploadPhoto(List<String> urls, final ResponseInterface listener){

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < urls.size(); i++) {
            File file = new File(urls.get(i));
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(ActionUtil.getUploadPhotoUrl())
                .post(body)
                .build();

        ActionUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        cancelProgress();
                        L.i("url response:" + e.getMessage());
                        listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Unlike get, the body is read only for 2xx replies, and other replies are closed
                // unread.
                if(response.isSuccessful()) {
                    final String responseData = response.body().string();
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgress();

                            try{
                                L.i("url response:" + responseData);

                                JSONObject jsonObject = new JSONObject(responseData);

                                // Status 421 has no branch of its own here, so it is reported with
                                // the error field.
                                if(jsonObject.optInt("status") == 200) {
                                    listener.onResponseSuccess(jsonObject.optString("data"));
                                }else if(jsonObject.optInt("status") == 202){
                                    listener.onResponseFail(jsonObject.optInt("status"), jsonObject.optString("data"));
                                }else{

                                    if(jsonObject.optInt("status") == 401){
                                        ActionUtil.logOffAndLogin(mContext);
                                    }

                                    listener.onResponseFail(jsonObject.optInt("status"), jsonObject.optString("error"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                            }
                        }
                    });
                } else {
                    response.close();
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgress();
                            L.i("url response:" + mContext.getString(R.string.request_fail));
                            listener.onResponseFail(REQUEST_FAIL_FLAG, mContext.getString(R.string.request_fail));
                        }
                    });
                }
            }
        });
    }

}
