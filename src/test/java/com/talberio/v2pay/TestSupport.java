package com.talberio.v2pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.request.login.LoginRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
     * Hands a main-looper Handler to a request and returns a copy of the message it gets.
     */
    public static Message message(Consumer<Handler> request) {
        Message[] got = new Message[1];
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
