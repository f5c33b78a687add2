/*
 * Robolectric tests run OrderDetailActivity and RefundListActivity against the shared test server
 * with merchant01 logged in. TestSupport.pay makes paid orders, and open starts the detail screen
 * with extras that disagree with the server. open then waits until the screen shows the server's
 * amount, so each check reads loaded data. Refunds go through submit, which returns the latest
 * toast, and confirm, which accepts the dialog and waits for the screen to finish with RESULT_OK.
 * After each confirmed change a new screen is opened to read the order's new state.
 */
package com.talberio.v2pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talberio.v2pay.activity.user.OrderDetailActivity;
import com.talberio.v2pay.activity.user.RefundListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the order detail shows the stand-in's detail, offers cancel and refund by the order's state, checks the
 * refund amount, and lists the refunds.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login("merchant01");
    }

    @Test
    public void refundChecksThenRefundsInPartAndInFullAndListsTheRefunds() {
        // A 9.90 order is refunded 3.30 and then the exact remainder, 6.60.
        String id = TestSupport.pay("9.90");
        OrderDetailActivity screen = open(id, "9.90");
        assertEquals(screen.getString(R.string.order_status_pay_success), text(screen, R.id.tv_order_status));
        assertEquals("Anna", text(screen, R.id.tv_operator));
        // A paid order without refunds offers both cancel and refund.
        assertTrue(shown(screen, R.id.bt_cancel) && shown(screen, R.id.bt_refund));
        screen.findViewById(R.id.bt_refund).performClick();
        // Refund swaps the operate bar for the refund form.
        assertTrue(shown(screen, R.id.rl_bottom_refund) && !shown(screen, R.id.rl_bottom_operate));
        // Empty input and a lone dot both ask for an amount, zero is refused, and 9.91 is over the
        // 9.90 order.
        assertEquals(screen.getString(R.string.enter_refund_money), submit(screen, ""));
        assertEquals(screen.getString(R.string.enter_refund_money), submit(screen, "."));
        assertEquals(screen.getString(R.string.refund_money_must_larger_than_zero), submit(screen, "0"));
        assertEquals(screen.getString(R.string.enter_correct_refund_money), submit(screen, "9.91"));
        // the reason reaches the stand-in as signed: "&" and "=" split no parameter
        ((EditText) screen.findViewById(R.id.et_refund_reason)).setText("size & colour = wrong");
        // 3.30 passes the checks and brings up the confirm dialog.
        submit(screen, "3.30");
        confirm(screen);

        screen = open(id, "9.90");
        assertEquals(screen.getString(R.string.order_status_refund), text(screen, R.id.tv_order_status));
        // The refunded total shows as 3.3, with no trailing zero.
        assertEquals("3.3", text(screen, R.id.tv_order_refund));
        // With a refund recorded, cancel is gone but refund stays.
        assertTrue(shown(screen, R.id.bt_refund) && !shown(screen, R.id.bt_cancel));
        screen.findViewById(R.id.bt_refund).performClick();
        // 6.61 is more than the 9.90 - 3.30 = 6.60 left, so it is refused.
        assertEquals(screen.getString(R.string.enter_correct_refund_money), submit(screen, "6.61"));
        // the exact rest: 9.90f - 3.30f is 6.5999994 as floats
        submit(screen, "6.60");
        confirm(screen);

        screen = open(id, "9.90");
        // Once fully refunded, neither the operate bar nor the refund form shows.
        assertFalse(shown(screen, R.id.rl_bottom_operate) || shown(screen, R.id.rl_bottom_refund));
        screen.findViewById(R.id.rl_refund_record).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The detail's refund-record intent starts RefundListActivity unchanged.
        ListView list = Robolectric.buildActivity(RefundListActivity.class, next).setup().get().findViewById(R.id.lv_refund);
        assertEquals(2, list.getCount());
        // Row 1 is the second refund, 6.60, shown with the rate 7.8 from the server.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("6.60", ((TextView) row.findViewById(R.id.tv_refund_money)).getText().toString());
        assertEquals("7.8", ((TextView) row.findViewById(R.id.tv_refund_exchange_rate)).getText().toString());
    }

    @Test
    public void cancelClosesAPaidOrderAndOtherStatesOfferNothing() {
        String id = TestSupport.pay("6.00");
        OrderDetailActivity screen = open(id, "6.00");
        // Loaded before the cancel, this screen still offers cancel and refund for 6.00.
        OrderDetailActivity stale = open(id, "6.00");
        screen.findViewById(R.id.bt_cancel).performClick();
        confirm(screen);

        // a screen opened before the cancel gets the stand-in's refusals
        stale.findViewById(R.id.bt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_positive).performClick();
        TestSupport.waitFor(() -> "only a paid order without refunds can be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        stale.findViewById(R.id.bt_refund).performClick();
        // One unit passes the local checks, since the stale screen still holds 6.00.
        submit(stale, "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_positive).performClick();
        TestSupport.waitFor(() -> "only a paid order can be refunded".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal from the server leaves the screen open.
        assertFalse(stale.isFinishing());

        screen = open(id, "6.00");
        // After cancel, the status reads deal closed and no actions are offered.
        assertEquals(screen.getString(R.string.order_status_deal_close), text(screen, R.id.tv_order_status));
        assertFalse(shown(screen, R.id.rl_bottom_operate));
        // A 150.00 order comes back from the server with an unknown pay state and offers no
        // actions.
        screen = open(TestSupport.pay("150.00"), "150.00");
        assertEquals(screen.getString(R.string.order_status_pay_unknown), text(screen, R.id.tv_order_status));
        assertFalse(shown(screen, R.id.rl_bottom_operate));

        // An id the server does not know; the empty money skips the amount wait, so only the toast
        // is awaited.
        open("1", "");
        TestSupport.waitFor(() -> "order not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the detail as a Records row would, with out-of-date extras, and waits for the stand-in's amount. */
    private static OrderDetailActivity open(String id, String money) {
        // The extras carry status 4 and amount 0.01, so the shown amount matches the order only
        // after the server's detail has loaded.
        Intent intent = new Intent().putExtra("order_id", id).putExtra("deal_status", "4").putExtra("order_money", "0.01");
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // An empty money returns at once, for an order that never loads.
        TestSupport.waitFor(() -> money.isEmpty() || money.equals(text(screen, R.id.tv_order_money)));
        return screen;
    }

    /** Types an amount into the refund form and submits it; returns the latest toast, which tells a failed check. */
    private static String submit(OrderDetailActivity screen, String money) {
        // Idles first so queued work from earlier clicks runs before the form is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.et_refund_money)).setText(money);
        screen.findViewById(R.id.bt_refund_submit).performClick();
        // This returns the latest toast even when this submit showed none, so callers compare it
        // only where a check fails.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the screen's dialog and waits until the stand-in's answer closes the screen with RESULT_OK. */
    private static void confirm(OrderDetailActivity screen) {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_positive).performClick();
        TestSupport.waitFor(screen::isFinishing);
        // RESULT_OK is the result that makes the Records list reload page 1, as RecordsJobTest
        // shows.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
