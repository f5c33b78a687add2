/*
 * Starts the app as a launcher would. LoginActivity is built from a MAIN/LAUNCHER intent,
 * merchant01 logs in against the shared server, and MainActivity is built from the intent the
 * login screen started. The test then checks the POS keypad and currency label. It switches the
 * TabHost to each other tab and waits for that tab's fragment, found by its label tag, to be added
 * and visible. Once another tab is current, the POS fragment must not be visible.
 */
package com.talberio.v2pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.fragment.AccountFragment;
import com.talberio.v2pay.fragment.HallFragment;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.fragment.RecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.TabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, against the payment-server stand-in: the login screen, then the main screen
 * with its three tabs. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() {
        // The server must be up and preferences cleared before any screen is built.
        TestSupport.server();
    }

    @Test
    public void launcherOpensLoginThenMainScreenWithItsTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the screen through create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(login.getString(R.string.title_activity_login), ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(login.findViewById(R.id.bt_login));

        ((EditText) login.findViewById(R.id.et_username)).setText("merchant01");
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // The login answer arrives on another thread, so the test waits for the started intent;
        // peeking leaves it queued.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // This call takes the intent off the queue.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        GridView keypad = main.findViewById(R.id.gv_main_number);
        // 12 keys, the same count as TestSupport.type's key string "789456123.0-".
        assertEquals(12, keypad.getAdapter().getCount());
        assertEquals("EUR", ((TextView) main.findViewById(R.id.tv_money_desc)).getText().toString());

        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(1);
        TestSupport.waitFor(() -> visible(main, R.string.record, RecordFragment.class));
        tabHost.setCurrentTab(2);
        TestSupport.waitFor(() -> visible(main, R.string.account, AccountFragment.class));
        // Switching away must leave the POS fragment hidden.
        assertTrue(!visible(main, R.string.pos, HallFragment.class));
    }

    /** Whether the tab's fragment, tagged with the tab's label, is added and shown. */
    private static boolean visible(MainActivity main, int label, Class<?> type) {
        // Each tab's fragment is tagged with the tab's label string, and lookup is by that tag.
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(label));
        return type.isInstance(f) && f.isVisible();
    }
}
