/*
 * Robolectric tests run ModifyPasswordActivity against the shared test server. One test registers
 * its own merchant through RegisterRequest, approves it on the server, and seeds a saved password
 * in preferences and a last-login row in the Room table. It then changes the password, checks that
 * both stored copies are emptied, and checks that LoginActivity accepts the new password. The
 * other test walks the field checks; submit fills all three fields, clicks submit and idles the
 * main looper, so each toast is in place before it is read.
 */
package com.talberio.v2pay;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.activity.user.ModifyPasswordActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.request.login.RegisterRequest;
import com.talberio.v2pay.room.DbRobot;
import com.talberio.v2pay.room.dao.IDaoLoginAccount;
import com.talberio.v2pay.room.entity.TbLoginAccount;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.security.AESEncryption;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password: the field checks in order, the stand-in's answer to a wrong old password, and a
 * change that clears the stored password, closes the screen and lets the new password log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordJobTest {

    /**
     * Nine characters, long enough for the length checks that the second test shows refusing five.
     */
    private static final String NEW_PASSWORD = "newpass99";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void changedPasswordIsClearedLocallyAndLogsIn() {
        // A merchant of its own, so the shared stand-in's seeded passwords stay as they are.
        Map<String, String> params = new HashMap<>();
        params.put("username", "pwchange01");
        params.put("password", SecurityUtil.encodePassword(TestSupport.PASSWORD));
        // Clearing the model first lets the wait below see the registration's answer, which sets a
        // new one.
        App.getApplication().setRsLoginModel(null);
        // The request answers through this main-looper handler, so the wait below lets it arrive.
        new RegisterRequest(App.getApplication(), new Handler(Looper.getMainLooper())).request(null, params);
        TestSupport.waitFor(() -> App.getApplication().getRsLoginModel() != null);
        // Approval on the server lets the new merchant log in later in the test.
        TestSupport.server().approveRegistration("pwchange01");
        // Seeds a remembered password in preferences, which the change has to empty.
        ActionUtil.getEditor(App.getApplication()).putString("password", "saved").commit();
        TbLoginAccount saved = new TbLoginAccount();
        saved.userName = "pwchange01";
        // The row stores the old password through AESEncryption and is marked as the last login.
        saved.password = AESEncryption.encryptPassword(TestSupport.PASSWORD);
        saved.isLastLogin = true;
        IDaoLoginAccount dao = DbRobot.getInstance().getDaoLoginAccount();
        dao.insertLoginAccount(saved);

        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit(a, TestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        // The change finishes the screen only after the server answers, so finishing is awaited.
        TestSupport.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // The preference is set to empty rather than removed, because the null default would fail
        // this check.
        assertEquals("", ActionUtil.getSharedPreferences(a).getString("password", null));
        // The Room row is polled until its password is empty.
        TestSupport.waitFor(() -> "".equals(dao.getLoginAccount("pwchange01").password));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("pwchange01");
        ((EditText) login.findViewById(R.id.et_password)).setText(NEW_PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // Peek leaves the started intent queued, so the assert below can still take it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksRunInOrderAndAWrongOldPasswordIsRefused() {
        // merchant01 keeps its seeded password, because no change succeeds in this test.
        TestSupport.login("merchant01");
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Each row holds old, new, again and the expected toast; each row fixes the previous row's
        // failure, so the toasts show the order: old empty, old under six, new empty, new under
        // six, again empty, mismatch.
        String[][] cases = {{"", "", "", a.getString(R.string.enter_old_password_tips)},
                {"12345", "", "", a.getString(R.string.login_old_password_too_short_tips)},
                {"123456", "", "", a.getString(R.string.enter_new_password_tips)},
                {"123456", "12345", "", a.getString(R.string.login_new_password_too_short_tips)},
                {"123456", "654321", "", a.getString(R.string.enter_new_password_again_tips)},
                {"123456", "654321", "654320", a.getString(R.string.the_new_password_no_same)}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After the mismatch, focus is on the new password field.
        assertTrue(a.findViewById(R.id.et_password).isFocused());

        // This passes the field checks, so it reaches the server, which refuses the wrong old
        // password while the screen stays open.
        submit(a, "wrongpass", NEW_PASSWORD, NEW_PASSWORD);
        TestSupport.waitFor(() -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    private static void submit(ModifyPasswordActivity a, String old, String password, String again) {
        ((EditText) a.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_check_password)).setText(again);
        a.findViewById(R.id.bt_submit).performClick();
        ShadowLooper.idleMainLooper();
    }
}
