package com.talberio.v2pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talberio.v2pay.model.response.deal.RsPayModel;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.request.deal.PayRequest;
import com.talberio.v2pay.request.login.LoginRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

/**
 * Shared test set-up: one payment-server stand-in for the whole run, the setting that points the app at it, and a
 * bounded wait that runs the paused main looper while OkHttp answers on its own threads.
 */
public final class TestSupport {

    public static final String PASSWORD = "pass1234";

    private static PayServer sServer;

    private TestSupport() {}

    /**
     * Starts the stand-in once, points the app at it and drops the preferences cached from an earlier test's app.
     * Call it first in every test's set-up.
     */
    public static synchronized PayServer server() {
        if (sServer == null) {
            sServer = new PayServer("1.0", false);
            try {
                sServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("v2pay.server", sServer.baseUrl());
        }
        ActionUtil.mSp = null;
        ActionUtil.mEditor = null;
        return sServer;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in through the app's own LoginRequest, which stores the model on the App.
     */
    public static RsLoginModel login(String userName) {
        App.getApplication().setRsLoginModel(null);
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", SecurityUtil.encodePassword(PASSWORD));
        new LoginRequest(App.getApplication(), new Handler(Looper.getMainLooper())).request(null, params);
        waitFor(() -> App.getApplication().getRsLoginModel() != null);
        return App.getApplication().getRsLoginModel();
    }

    /**
     * Pays money in EUR with a customer code through the app's own PayRequest; returns the new order's id (also of an
     * order above 100.00, which stays pending).
     */
    public static String pay(String money) {
        String[] id = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                id[0] = msg.what == 400 ? ((RsPayModel) msg.obj).getOrder_id() : msg.obj.toString().replaceAll("\\D", "");
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("currency", "EUR");
        params.put("money", money);
        params.put("code", "1234567890123456");
        new PayRequest(App.getApplication(), handler).request(null, params);
        waitFor(() -> id[0] != null);
        return id[0];
    }
}
