package com.talberio.v2pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.model.response.deal.RsPayModel;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.request.deal.PayRequest;
import com.talberio.v2pay.request.login.LoginRequest;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import payserver.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
                // Started on port 0; the URL is read from baseUrl only after the start.
                sServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("v2pay.server", sServer.baseUrl());
        }
        // Each test has a new App, but these static caches would still hold the previous App's
        // preferences.
        ActionUtil.mSp = null;
        ActionUtil.mEditor = null;
        try {
            // ButterKnife turns clicks off until the main looper runs; an earlier test may have ended before that
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, so it is set with a null owner. Without this, clicks in the
            // next test could be ignored.
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return sServer;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is run before each check, so posted work is seen. The condition is always
            // checked at least once, even past the deadline.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives OkHttp's threads time to answer between runs of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Pulls the view down from its top, as a finger would.
     */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at y 10, then MOVE and UP at y 400: a 390-pixel pull down at x 50, with all
            // three events at the same time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
    }

    /**
     * Once every request so far is answered, lets the screen send one more, destroys the screen before that answer
     * is handled, then runs the answer.
     */
    public static void destroyBeforeReply(ActivityController<?> screen, Runnable request) throws InterruptedException {
        // Counts the v2pay log lines. Equal response and request counts mean nothing is still in
        // flight, so the next request can be told apart.
        waitFor(() -> logged("url response:") >= logged("url request:"));
        long sent = logged("url request:");
        request.run();
        // Fails if the runnable sent no request, since destroying first would then prove nothing.
        assertTrue(logged("url request:") > sent);
        // The looper is not run between the request and this line, so the screen is gone before
        // its answer is handled.
        screen.pause().stop().destroy();
        waitFor(() -> logged("url response:") >= logged("url request:"));
        // A short pause, so the answer's posted work is on the main looper before it is run.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static long logged(String prefix) {
        return ShadowLog.getLogsForTag("v2pay").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /**
     * Logs in through the app's own LoginRequest, which stores the model on the App.
     */
    public static RsLoginModel login(String userName) {
        // Cleared so the wait below sees this login's model, not one left from earlier.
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
                // Copied because the looper recycles the Message once handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /**
     * Logs in and opens the main screen, whose first tab is the POS keypad; the camera may be used.
     */
    public static MainActivity pos(String userName) {
        login(userName);
        shadowOf(App.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Presses POS keypad keys ("-" is backspace) and returns the amount shown.
     */
    public static String type(Activity main, String keys) {
        GridView keypad = main.findViewById(R.id.gv_main_number);
        for (char key : keys.toCharArray()) {
            // A key's position on the keypad is its index in this string. A character that is not
            // there gives position -1.
            keypad.performItemClick(null, "789456123.0-".indexOf(key), 0);
        }
        return text(main, R.id.tv_money);
    }

    /**
     * The text of a TextView on the screen.
     */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the scanner that the caller started for a result, shows its camera a preview frame (NV21) of the code
     * as a QR code, and hands the scanner's result back to the caller.
     */
    public static BarCodeScanActivity scan(Activity caller, String code) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The start also appears in the plain list. Taking it here means a later next() sees only
        // later starts.
        shadowOf(caller).getNextStartedActivity();
        BarCodeScanActivity scanner = Robolectric.buildActivity(BarCodeScanActivity.class, started.intent).setup().get();
        Camera camera = field(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 has w*h luma bytes plus w*h/2 chroma bytes; 640x480 gives 460800. Chroma 128 is
        // neutral, so the frame is grey-scale.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Only the luma plane is written, row by row: index i is pixel (i % width, i / width).
            // Dark modules are 0 and light ones 255.
            frame[i] = matrix.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Hands the scanner's result code and intent back, as the system would on finish.
        shadowOf(caller).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return scanner;
    }

    /**
     * Reads a private field of the app's object (state that no view shows).
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Looks only at the runtime class itself, so fields declared in a superclass are not
        // found.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Waits until the activity starts another one, checks that it is a T and builds it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens a link as the customer's phone would; returns the HTTP status.
     */
    public static int open(String url) throws java.io.IOException {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /**
     * Pays money in EUR with a customer code through the app's own PayRequest; returns the new order's id (also of an
     * order above 100.00, which stays pending).
     */
    public static String pay(String money) {
        return pay("0", money);
    }

    /**
     * Pays as pay(money) does, with the pay type (0 Alipay, 1 WeChat).
     */
    public static String pay(String type, String money) {
        String[] id = new String[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 400 carries an RsPayModel. Any other answer is text, and only its digits
                // are kept as the order id.
                id[0] = msg.what == 400 ? ((RsPayModel) msg.obj).getOrder_id() : msg.obj.toString().replaceAll("\\D", "");
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("currency", "EUR");
        params.put("money", money);
        params.put("code", "1234567890123456");
        new PayRequest(App.getApplication(), handler).request(null, params);
        // Waits for any answer, so a refused payment returns as soon as it is answered rather than
        // after 10 s.
        waitFor(() -> id[0] != null);
        return id[0];
    }
}
