/*
 * Robolectric tests of one tab of MainActivity, each run after TestSupport.server() and a login as
 * merchant01. They read the merchant fields and balance, record payments through TestSupport, then
 * pull the scroll view to reload and compare balances; they click the menu rows and the log-off
 * button; and one destroys the screen before an answer arrives. The balance text appears only
 * after a request, so each read first waits until it ends with the currency.
 */
package com.talberio.v2pay;

import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.activity.settting.AboutActivity;
import com.talberio.v2pay.activity.settting.SettingActivity;
import com.talberio.v2pay.activity.user.ModifyPasswordActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.request.login.RegisterRequest;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10, the account tab: merchant info and balance, pull to refresh, the menu rows and log off.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("merchant01");
    }

    @Test
    public void showsMerchantAndBalanceAndPullRefreshesAfterPayments() {
        MainActivity main = openAccountTab().get();
        TestSupport.waitFor(() -> text(main, R.id.tv_account_money).endsWith("EUR"));
        assertEquals(main.getString(R.string.user_id) + "1", text(main, R.id.tv_user_id));
        assertEquals("Anna", text(main, R.id.tv_operator));
        assertEquals(main.getString(R.string.account_merchant_name) + " Caffe Roma", text(main, R.id.tv_merchant_name));
        String before = text(main, R.id.tv_account_money);
        TestSupport.pay("0", "12.50");
        TestSupport.pay("1", "7.25");

        TestSupport.pull(main.findViewById(R.id.scrollview));
        TestSupport.waitFor(() -> !text(main, R.id.tv_account_money).equals(before));
        // The two payments add 12.50 + 7.25 = 19.75 to the earlier balance; the tolerance absorbs
        // rounding from parsing into double.
        assertEquals(money(before) + 19.75, money(text(main, R.id.tv_account_money)), 0.001);
    }

    @Test
    public void balanceAddsTheChannelsExactly() {
        // a merchant of its own, whose balances are only these payments
        Map<String, String> params = new HashMap<>();
        params.put("username", "balance01");
        params.put("password", SecurityUtil.encodePassword(TestSupport.PASSWORD));
        // Registers the user with the password encoded the way the server expects, then approves
        // it so the login that follows is accepted.
        TestSupport.message(h -> new RegisterRequest(App.getApplication(), h).request(null, params));
        TestSupport.server().approveRegistration("balance01");
        TestSupport.login("balance01");
        TestSupport.pay("0", "33.33");
        TestSupport.pay("1", "8.45");
        MainActivity main = openAccountTab().get();
        TestSupport.waitFor(() -> text(main, R.id.tv_account_money).endsWith("EUR"));
        // A fresh merchant holds only these two payments, 33.33 + 8.45 = 41.78, compared as exact
        // text so the display must show two decimals and no space before the currency.
        assertEquals("41.78EUR", text(main, R.id.tv_account_money));
    }

    @Test
    public void menuRowsOpenTheirScreensCheckForUpdatesAndLogOff() {
        MainActivity main = openAccountTab().get();
        ListView menu = main.findViewById(R.id.lv_function);
        // Indexed by row position; row 2 opens no screen but checks for updates, so the loop skips
        // it and it is tried afterwards.
        Class<?>[] screens = {SettingActivity.class, ModifyPasswordActivity.class, null, AboutActivity.class};
        for (int i : new int[]{0, 1, 3}) {
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        menu.performItemClick(null, 2, 2);
        TestSupport.waitFor(() -> "it is already the newest version".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.bt_logoff).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(App.getApplication().getRsLoginModel());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<MainActivity> screen = openAccountTab();
        TestSupport.destroyBeforeReply(screen, () -> TestSupport.pull(screen.get().findViewById(R.id.scrollview)));
    }

    /**
     * setup() runs the activity through create, start and resume; the tab at index 2 is the one
     * these tests read, and idling lets its content start its loads.
     */
    private static ActivityController<MainActivity> openAccountTab() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Strips the EUR suffix, so "41.78EUR" parses to 41.78.
     */
    private static double money(String shown) {
        return Double.parseDouble(shown.replace("EUR", ""));
    }
}
