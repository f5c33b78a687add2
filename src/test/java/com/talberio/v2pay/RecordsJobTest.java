/*
 * Robolectric tests run the Records tab, tab 1 of MainActivity, against the shared test server.
 * setUp registers and approves a merchant whose name is made unique with System.nanoTime, then
 * logs it in, so the pages list only orders that TestSupport.pay makes in the test. The list is
 * the ListView inside the PullToRefreshListView. Order rows start at position 1, and money reads
 * the amount of a given position. The second test uses TestSupport.destroyBeforeReply to destroy
 * the screen while a pull is still waiting for its answer.
 */
package com.talberio.v2pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peterwang.pull2refresh.PullToRefreshListView;
import com.talberio.v2pay.activity.user.OrderDetailActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.request.login.RegisterRequest;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the Records tab pages the merchant's orders from the stand-in, refreshes on a pull, loads the next page at
 * the end of the list, opens a row's detail and reloads page 1 when the detail reports a change.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // a merchant of its own, so the pages hold only this test's orders
        String name = "records" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", SecurityUtil.encodePassword(TestSupport.PASSWORD));
        new RegisterRequest(App.getApplication(), new Handler(Looper.getMainLooper())).request(null, params);
        // The registration's answer sets a login model, which shows the request is done.
        TestSupport.waitFor(() -> App.getApplication().getRsLoginModel() != null);
        TestSupport.server().approveRegistration(name);
        TestSupport.login(name);
    }

    @Test
    public void recordsTabPagesRefreshesLoadsMoreAndOpensTheDetail() {
        List<String> ids = new ArrayList<>();
        // Eleven orders from 1.01 to 1.11, one more than a page of ten, so a second page exists.
        for (int i = 1; i <= 11; i++) {
            ids.add(TestSupport.pay(String.format(Locale.US, "1.%02d", i)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The list is null until the Records view is built, so both its presence and the first
        // page's rows are awaited.
        TestSupport.waitFor(() -> list(main) != null && list(main).getCount() == 12);
        ListView list = list(main);
        // header, the newest ten orders, and the loading footer
        assertEquals("1.11", money(list, 1));
        // Newest first: row 1 is 1.11 and row 10 is 1.02, which leaves 1.01 for page 2.
        assertEquals("1.02", money(list, 10));
        // While more pages may follow, the footer is a loading view, not a TextView.
        assertFalse(list.getAdapter().getView(11, null, list) instanceof TextView);

        TestSupport.pay("2.00");
        // A pull reloads page 1, so the new 2.00 order tops it and the count stays 12.
        TestSupport.pull(main.findViewById(R.id.lv_order_record));
        TestSupport.waitFor(() -> "2.00".equals(money(list, 1)));
        assertEquals(12, list.getCount());

        // Bringing the end into view loads page 2; with 2.00 added, 1.02 and 1.01 land there, for
        // header + 10 + 2 + footer = 14 rows.
        list.setSelection(10);
        TestSupport.waitFor(() -> list.getCount() == 14);
        assertEquals("1.02", money(list, 11));
        assertEquals("1.01", money(list, 12));
        // a short page ends the loading: the footer is blank
        assertTrue(list.getAdapter().getView(13, null, list) instanceof TextView);

        // Position 3 is the third order, 1.10, after 2.00 and 1.11; ids.get(9) is its id, the
        // tenth paid.
        list.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(MainActivity.ACTIVITY_RESULT_REFRESH_RECORD, detail.requestCode);
        assertEquals(ids.get(9), detail.intent.getStringExtra("order_id"));
        assertEquals("1.10", detail.intent.getStringExtra("order_money"));
        // The row passes deal_status "0" for this paid order.
        assertEquals("0", detail.intent.getStringExtra("deal_status"));

        TestSupport.pay("3.00");
        // Returning RESULT_OK with the detail's intent reloads page 1, so the order paid just
        // before appears at the top.
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "3.00".equals(money(list, 1)));
        assertEquals("2.00", money(list, 2));
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The pull starts a request and the screen is destroyed before the answer comes; the late
        // answer must not touch the screen.
        TestSupport.destroyBeforeReply(screen, () -> TestSupport.pull(screen.get().findViewById(R.id.lv_order_record)));
    }

    private static ListView list(MainActivity main) {
        PullToRefreshListView pull = main.findViewById(R.id.lv_order_record);
        // Null until the Records view exists.
        return pull == null ? null : pull.getRefreshableView();
    }

    /** The amount that row position of the list shows. */
    private static String money(ListView list, int position) {
        // Builds the row fresh from the adapter instead of reading a laid-out child, so positions
        // that are off screen can be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_order_money)).getText().toString();
    }
}
