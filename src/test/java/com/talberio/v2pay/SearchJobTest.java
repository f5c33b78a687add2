/*
 * Checks both rows of the Records tab's search popup against orders made through TestSupport.pay
 * on the shared server. setUp logs in as merchant01, opens MainActivity on tab 1 and waits for the
 * record list to appear. Row 0 starts the scanner for a result, and a scanned id then leads to
 * OrderDetailActivity. Row 1 starts SearchOrderByDateActivity, whose search button, list and date
 * pickers the test drives directly. Each started activity is taken from Robolectric's queue of
 * started intents and built by hand.
 */
package com.talberio.v2pay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.activity.user.OrderDetailActivity;
import com.talberio.v2pay.activity.user.SearchOrderByDateActivity;
import com.talberio.v2pay.fragment.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the Records tab's search popup finds an order by its scanned code or lists the orders of a date range.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private MainActivity mMain;

    @Before
    public void setUp() {
        // The server must be up before login sends its request.
        TestSupport.server();
        TestSupport.login("merchant01");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestSupport.waitFor(() -> mMain.findViewById(R.id.lv_order_record) != null);
    }

    @Test
    public void scannedOrderCodeOpensItsDetail() {
        // Pays first, so the scanned id names an order that exists.
        String id = TestSupport.pay("4.20");
        choose(0);
        ShadowActivity.IntentForResult scan = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(BarCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner intent carries type 1 and the search request code.
        assertEquals(1, scan.intent.getIntExtra("type", 0));
        assertEquals(MainActivity.ACTIVITY_RESULT_SEARCH_ORDER, scan.requestCode);

        // The scanner's result is faked with the order id under "result". MainActivity then starts
        // the detail screen for a result, with the refresh request code.
        shadowOf(mMain).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", id));
        ShadowActivity.IntentForResult detail = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(MainActivity.ACTIVITY_RESULT_REFRESH_RECORD, detail.requestCode);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail.intent).setup().get();
        // The amount arrives from the server after the screen opens, so the test waits for it.
        TestSupport.waitFor(() -> "4.20".equals(text(screen, R.id.tv_order_money)));
        assertEquals(id, text(screen, R.id.tv_order_id));
    }

    @Test
    public void dateRangeListsItsOrdersAndATapOpensTheDetail() {
        String id = TestSupport.pay("4.30");
        choose(1);
        Intent next = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SearchOrderByDateActivity.class.getName(), next.getComponent().getClassName());
        SearchOrderByDateActivity search = Robolectric.buildActivity(SearchOrderByDateActivity.class, next).setup().get();
        ListView list = search.findViewById(R.id.lv_order);

        // both dates today by default: the end date is included
        search.findViewById(R.id.bt_search).performClick();
        TestSupport.waitFor(() -> list.getCount() > 1);
        // The test expects its own new 4.30 order in row 0 of today's list.
        assertEquals("4.30", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_order_money)).getText().toString());
        // Tapping row 0 starts the detail screen for a result, with the order id under "order_id".
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(id, detail.intent.getStringExtra("order_id"));

        // yesterday to yesterday holds none of today's orders
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // The same day is set on the begin picker and then on the end picker.
        for (int view : new int[]{R.id.tv_begin_date, R.id.tv_end_date}) {
            search.findViewById(view).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            // The positive button applies the picked date. The label then shows it as yyyy-MM-dd,
            // formatted here in Locale.US to match.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), text(search, view));
        }
        search.findViewById(R.id.bt_search).performClick();
        // With yesterday as both ends the count drops to 1, which the test treats as holding none
        // of today's orders.
        TestSupport.waitFor(() -> list.getCount() == 1);
    }

    /** Opens the search popup from the Records title bar and taps its row. */
    private void choose(int row) {
        ((View) mMain.findViewById(R.id.lv_order_record).getParent()).findViewById(R.id.tv_title_right).performClick();
        // The popup is fetched from the application's shadow, which tracks the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_function)).performItemClick(null, row, row);
        // Picking a row must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
