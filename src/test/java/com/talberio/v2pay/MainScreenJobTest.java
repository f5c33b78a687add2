/*
 * Robolectric tests drive MainActivity against the shared test server from TestSupport, with
 * merchant01 logged in before each test. startWithUpdate starts a second PayServer that offers
 * version 2.0 and points the v2pay.server system property at it. tearDown stops that server and
 * points the property back at the shared one. The tests start the screen with start() and then
 * wait on preferences, shown dialogs, toasts or started intents. dialog(n) waits on the count of
 * dialogs shown so far in the test, so counts add up across restarts, and accountRequests counts
 * account fetches in the v2pay log.
 */
package com.talberio.v2pay;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.model.response.login.RsLoginModel;
import com.talberio.v2pay.util.ActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2, the main screen: the update check at start, back twice to exit, the logoff broadcast, the account refresh
 * on resume, and the log off on a 401 answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    /**
     * One hour in milliseconds, used to set refresh_token_time three or five hours back.
     */
    private static final long HOUR = 3600000L;

    /**
     * Set only by startWithUpdate and null in the other tests, since JUnit makes a new instance
     * per test, so tearDown has nothing to stop there.
     */
    private PayServer mServer;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("merchant01");
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
            // Points requests back at the shared server's base URL for the tests that follow.
            System.setProperty("v2pay.server", TestSupport.server().baseUrl());
        }
    }

    @Test
    public void updateDialogAtStartDownloadsInABrowserAndIgnoreSilencesThatVersion() throws Exception {
        // A non-forced update, so the dialog offers both download and ignore.
        MainActivity main = startWithUpdate(false).get();
        String apk = mServer.baseUrl() + "/download/v2pay.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity that resolves the APK link's VIEW intent, so the download has a
        // browser to start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
        // Waits for the first dialog of the test, the update prompt.
        Dialog dialog = dialog(1);
        assertEquals(main.getString(R.string.version) + "2.0", ((TextView) dialog.findViewById(R.id.tv_new_version_num)).getText().toString());
        dialog.findViewById(R.id.bt_dlg_positive).performClick();
        // The download goes out as a chooser that wraps the VIEW intent for the APK URL.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(apk, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Runs queued main-looper work so the dialog's dismissal has happened before it is
        // checked; a non-forced update leaves the screen open.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second start shows the update dialog again, as the second dialog in total, and
        // pressing ignore stores the offered version.
        start();
        dialog(2).findViewById(R.id.bt_dlg_negative).performClick();
        assertEquals("2.0", prefs().getString("ignore_version", ""));
        // now is taken before the third start, and waiting until refresh_token_time reaches it
        // shows that start has done its startup work; the dialog count still being 2 shows the
        // ignored 2.0 raised no dialog.
        long now = System.currentTimeMillis();
        start();
        TestSupport.waitFor(() -> prefs().getLong("refresh_token_time", 0) >= now);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forcedUpdateIgnoresTheIgnoredVersionHasNoIgnoreAndClosesTheScreen() throws Exception {
        // The ignored version equals the offered one, yet the forced update still shows its
        // dialog.
        prefs().edit().putString("ignore_version", "2.0").commit();
        MainActivity main = startWithUpdate(true).get();
        Dialog dialog = dialog(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_dlg_negative).getVisibility());
        assertTrue(prefs().getBoolean("update_force", false));
        // Dismissing the forced dialog without pressing a button finishes the screen once the
        // queued work runs.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoffBroadcastLeavesOnlyTheAccountTabAndBackTwiceExits() {
        // The logoff broadcast leaves tab 1 as it is but moves the screen from tab 2 to tab 0.
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        Intent logoff = new Intent("v2pay.broadcast").putExtra("type", "logoff");
        tabs.setCurrentTab(1);
        main.sendBroadcast(logoff);
        // Broadcast delivery is queued on the main looper, so it has to be idled before the tab is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getCurrentTab());
        tabs.setCurrentTab(2);
        main.sendBroadcast(logoff);
        ShadowLooper.idleMainLooper();
        assertEquals(0, tabs.getCurrentTab());

        // The first back press only shows the check_to_exit toast, and a second press right after
        // finishes the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.check_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // leaving on the Account tab: the logoff broadcast of onDestroy must not reach the destroyed screen
        tabs.setCurrentTab(2);
        // Runs pause, stop and destroy in lifecycle order; the idle that follows delivers what was
        // queued while the screen is gone.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keysOtherThanBackReachTheFocusedView() {
        // Tab 2 holds the bt_logoff button.
        MainActivity main = start().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        // Focus has to land on the log off button so that the ENTER key goes to it.
        assertTrue(main.findViewById(R.id.bt_logoff).requestFocus());
        // A down and up ENTER pair clicks the focused button, because the screen passes on keys
        // that are not back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeRefreshesTheAccountOnlyAfterFourHours() {
        // A stamp three hours old is inside four hours: starting still renews refresh_token_time,
        // but no user_account request is logged.
        long now = System.currentTimeMillis();
        prefs().edit().putLong("refresh_token_time", now - 3 * HOUR).commit();
        ActivityController<MainActivity> controller = start();
        TestSupport.waitFor(() -> prefs().getLong("refresh_token_time", 0) >= now);
        assertEquals(0, accountRequests());
        controller.pause();
        // Five hours back is past the four-hour limit, so the next resume logs exactly one account
        // request.
        prefs().edit().putLong("refresh_token_time", now - 5 * HOUR).commit();
        controller.resume();
        assertEquals(1, accountRequests());
    }

    @Test
    public void staleTokenAnswered401LogsOffAndOpensLogin() {
        // Keeps the current model and logs in again, so the kept model's token is out of date once
        // it is put back.
        RsLoginModel stale = App.getApplication().getRsLoginModel();
        TestSupport.login("merchant01");
        App.getApplication().setRsLoginModel(stale);
        // Without refresh_token_time the start refreshes the account, and the server answers the
        // stale token with 401.
        prefs().edit().remove("refresh_token_time").commit();
        MainActivity main = start().get();
        // On the 401 the screen clears the login model, finishes, opens LoginActivity and toasts
        // the server's message.
        TestSupport.waitFor(main::isFinishing);
        assertNull(App.getApplication().getRsLoginModel());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("please log in again", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the main screen against a second stand-in that offers version 2.0. */
    private ActivityController<MainActivity> startWithUpdate(boolean forced) throws Exception {
        // A second server offering version 2.0, forced or not; the property sends the app to it
        // until tearDown restores it.
        mServer = new PayServer("2.0", forced);
        mServer.start(0);
        System.setProperty("v2pay.server", mServer.baseUrl());
        // A fresh refresh_token_time keeps this start from refreshing the account, by the
        // four-hour rule tested below.
        prefs().edit().putLong("refresh_token_time", System.currentTimeMillis()).commit();
        return start();
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible in that order.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Dialog dialog(int shown) {
        // Waits on the total count shown so far in the test, so the caller passes 1 for the first
        // dialog and 2 for the second.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown);
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferences prefs() {
        return ActionUtil.getSharedPreferences(App.getApplication());
    }

    private static long accountRequests() {
        // Counts v2pay log lines for requested URLs whose query names user_account; each such line
        // is one account request.
        return ShadowLog.getLogsForTag("v2pay").stream().filter(l -> l.msg.startsWith("url request:") && l.msg.contains("function=user_account")).count();
    }
}
