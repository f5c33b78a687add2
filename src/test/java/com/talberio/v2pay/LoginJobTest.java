/*
 * Robolectric tests of LoginActivity against TestSupport's server and the local table of saved
 * accounts. Accounts are written straight through IDaoLoginAccount with AES-encrypted passwords,
 * the activity is started with a plain or a launcher intent, and the tests check the fields it
 * fills, its toasts and dialogs, the activity it starts and the rows left in the table. Requests
 * are detected from the app's log lines under the v2pay tag, and the test-server switch through
 * the shared preferences.
 */
package com.talberio.v2pay;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talberio.v2pay.activity.browser.BasicWebBrowserActivity;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.request.basic.CustomJsonObjectRequest;
import com.talberio.v2pay.room.DbRobot;
import com.talberio.v2pay.room.dao.IDaoLoginAccount;
import com.talberio.v2pay.room.entity.TbLoginAccount;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.security.AESEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, log in: the field checks, the server's refusals, the saved accounts, auto-login, the terms link and the
 * test-server switch.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private static final String PASSWORD = TestSupport.PASSWORD;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void loginSavesTheAccountAsLastAndOpensTheMainScreen() {
        save("fxshop01", true);
        LoginActivity a = start(new Intent());
        // fxshop01 is the only row marked as last login, so the screen fills the user name with
        // it; the test then types another account over it.
        TestSupport.waitFor(() -> "fxshop01".equals(text(a, R.id.et_username)));
        type(a, "merchant01", PASSWORD);
        click(a, R.id.bt_login);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The table is written after login without blocking it, so the test waits until the new
        // row exists and the old last-login mark is cleared.
        TestSupport.waitFor(() -> dao().getLoginAccount("merchant01") != null && !dao().getLoginAccount("fxshop01").isLastLogin);
        TbLoginAccount row = dao().getLoginAccount("merchant01");
        assertTrue(row.isLastLogin);
        // The stored password is the AES text, and decrypting it gives back what was typed.
        assertEquals(PASSWORD, AESEncryption.decryptPassword(row.password));
    }

    @Test
    public void fieldChecksInOrderThenWrongPasswordAndPendingRegistration() {
        LoginActivity a = start(new Intent());
        // Each case pairs with the tip at the same index: empty name, a 5-letter name, a valid
        // name with no password, then a 5-character password, so the name is checked before the
        // password.
        String[][] cases = {{"", ""}, {"merch", ""}, {"merchant01", ""}, {"merchant01", "pass1"}};
        int[] tips = {R.string.enter_username_tips, R.string.login_username_too_short_tips,
                R.string.enter_password_tips, R.string.login_password_too_short_tips};
        for (int i = 0; i < tips.length; i++) {
            type(a, cases[i][0], cases[i][1]);
            click(a, R.id.bt_login);
            assertEquals(a.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
        type(a, "merchant01", "wrongpass");
        click(a, R.id.bt_login);
        TestSupport.waitFor(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // A correct password for an account still awaiting approval opens a dialog instead of the
        // main screen.
        type(a, "pending01", PASSWORD);
        click(a, R.id.bt_login);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_message);
        assertTrue(message.getText().toString().contains("under review"));
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void savedAccountsFillTheFieldsAndCanBeDeletedWithoutAutoLogin() {
        save("merchant01", true);
        save("fxshop01", false);
        // holds the table until the screen is laid out, so the saved account reaches the views afterwards
        SQLiteDatabase db = DbRobot.getInstance().getWritableDatabase();
        db.beginTransaction();
        LoginActivity a = start(new Intent());
        // Ending without setTransactionSuccessful rolls back, which loses nothing here because the
        // transaction wrote no rows.
        db.endTransaction();
        TestSupport.waitFor(() -> "merchant01".equals(text(a, R.id.et_username)));
        assertEquals(PASSWORD, text(a, R.id.et_password));
        // With a plain intent the saved account only fills the fields; no login request is logged.
        assertFalse(requested("function=login"));

        // Moving focus to the password and back makes the user name field gain focus, which opens
        // the popup of saved accounts.
        a.findViewById(R.id.et_password).requestFocus();
        a.findViewById(R.id.et_username).requestFocus();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is fxshop01; tapping its text fills the user name and closes the popup.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fxshop01", text(a, R.id.et_username));
        assertFalse(popup.isShowing());

        // Row 0, merchant01, is deleted from the table and the adapter; both change
        // asynchronously, hence the wait.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        TestSupport.waitFor(() -> dao().getAllLoginAccount().size() == 1 && list.getAdapter().getCount() == 1);
        // the list's next layout throws if its adapter changed without a notify
        list.layout(0, 0, 200, 200);
        assertEquals("fxshop01", dao().getAllLoginAccount().get(0).userName);
    }

    @Test
    public void launcherStartMovesOldPreferencesOnceAndLogsInAutomatically() {
        // Puts a plain user name and password into shared preferences under the keys the login
        // screen moves into the table.
        ActionUtil.getEditor(App.getApplication()).putString("username", "merchant01").putString("password", PASSWORD).commit();
        LoginActivity a = start(new Intent(Intent.ACTION_MAIN));
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Both keys are gone after the move, so a later start finds nothing to move again; the
        // table holds the one row with the password encrypted.
        assertFalse(ActionUtil.getSharedPreferences(a).contains("username"));
        assertFalse(ActionUtil.getSharedPreferences(a).contains("password"));
        assertEquals(1, dao().getAllLoginAccount().size());
        assertEquals(PASSWORD, AESEncryption.decryptPassword(dao().getLoginAccount("merchant01").password));
    }

    @Test
    public void termsLinkAndBannerSwitchToTheTestServerOnlyForItsUser() {
        LoginActivity a = start(new Intent());
        click(a, R.id.tv_protocol);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(BasicWebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(a.getString(R.string.protocol), web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("Terms_Conditions"));
        // The default true makes this pass only when the extra is set to false explicitly.
        assertFalse(web.getBooleanExtra("show_bottom", true));

        type(a, "merchant01", PASSWORD);
        click(a, R.id.iv_login_banner);
        click(a, R.id.iv_login_banner);
        // With merchant01 typed, two banner taps leave the test environment off.
        assertFalse(ActionUtil.isTestEnvironment());
        type(a, "12345678", PASSWORD);
        click(a, R.id.iv_login_banner);
        click(a, R.id.iv_login_banner);
        click(a, R.id.iv_login_banner);
        // With user name 12345678, three more taps switch to the test server, show a toast and
        // store the choice under test_environment.
        assertEquals(a.getString(R.string.switch_to_test_version_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ActionUtil.getSharedPreferences(a).getBoolean("test_environment", false));
        assertTrue(ActionUtil.isTestEnvironment());
        click(a, R.id.bt_login);
        // The login request goes over https to the test domain, and that server refuses these
        // credentials.
        assertTrue(requested("https://" + CustomJsonObjectRequest.TEST_DOMAIN_URL + "/"));
        TestSupport.waitFor(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static IDaoLoginAccount dao() {
        return DbRobot.getInstance().getDaoLoginAccount();
    }

    /**
     * Inserting a row with the same user name replaces the earlier one, so each name appears once.
     */
    private static void save(String userName, boolean last) {
        TbLoginAccount account = new TbLoginAccount();
        account.userName = userName;
        account.password = AESEncryption.encryptPassword(PASSWORD);
        account.isLastLogin = last;
        dao().insertLoginAccount(account);
    }

    private static String text(LoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(LoginActivity a, String userName, String password) {
        ((EditText) a.findViewById(R.id.et_username)).setText(userName);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
    }

    private static void click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the app logged a request whose URL contains the text. */
    private static boolean requested(String part) {
        // Reads the log lines Robolectric captured under L's tag; each request shows as a line
        // starting with "url request:".
        return ShadowLog.getLogsForTag("v2pay").stream().anyMatch(l -> l.msg.startsWith("url request:") && l.msg.contains(part));
    }
}
