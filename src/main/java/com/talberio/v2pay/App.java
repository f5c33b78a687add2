package com.talberio.v2pay;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.util.ActionUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application: holds the logged-in account and builds the shared HTTP client.
 */
public class App extends Application {

    /**
     * Null until onCreate runs; getApplication() returns this field as it stands.
     */
    private static App mInstance;

    /**
     * Null while no account is logged in; clearLoginData() resets it.
     */
    private RsLoginModel mRsLoginModel;
    /** Set when the account data changed and the account tab should reload it. */
    private boolean mIsRefreshUserInfo;

    public static App getApplication() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The system property v2pay.server (e.g. http://127.0.0.1:8089), when set, sends every request
        // to that server, keeping path and query.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // Read on every request, so setting or clearing the property later takes effect on the
            // next call without rebuilding the client.
            String server = System.getProperty("v2pay.server");
            if (TextUtils.isEmpty(server)) {
                return chain.proceed(request);
            }
            // Only the scheme, host and port of this value are used. Any path it has is ignored.
            HttpUrl target = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
        // Built in onCreate, which runs before any screen, so requests always find the shared
        // client set.
        ActionUtil.mOkHttpClient = builder.build();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public RsLoginModel getRsLoginModel() {
        return mRsLoginModel;
    }

    public void setRsLoginModel(RsLoginModel rsLoginModel) {
        mRsLoginModel = rsLoginModel;
    }

    /**
     * Drops the login model and tells the main screen that the user logged off.
     */
    public void clearLoginData() {
        // Cleared before the broadcast, so receivers that read the model already see no account.
        mRsLoginModel = null;
        Intent intent = new Intent("v2pay.broadcast");
        intent.putExtra("type", "logoff");
        sendBroadcast(intent);
    }

    public boolean isRefreshUserInfo() {
        return mIsRefreshUserInfo;
    }

    public void setIsRefreshUserInfo(boolean isRefreshUserInfo) {
        mIsRefreshUserInfo = isRefreshUserInfo;
    }
}
