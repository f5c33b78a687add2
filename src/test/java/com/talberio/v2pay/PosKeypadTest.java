/*
 * Robolectric tests exercise the amount keypad on MainActivity's POS tab. TestSupport.pos logs in
 * and opens the tab, and TestSupport.type presses keys and reads back the shown amount. The first
 * test traces the amount after each key string and checks that the three order buttons refuse a
 * zero amount. The second sets a fee ratio and checks the surcharged amount.
 */
package com.talberio.v2pay;

import android.view.View;
import android.widget.TextView;

import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.util.ActionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.talberio.v2pay.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the POS keypad's amount rules and the fee ratio from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PosKeypadTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void keypadKeepsAPlainAmountAndZeroStartsNothing() {
        MainActivity main = TestSupport.pos("merchant01");
        // Leading zeros collapse: "00" leaves "0".
        assertEquals("0", type(main, "00"));
        assertEquals("5", type(main, "5"));
        // A second dot is ignored.
        assertEquals("5.", type(main, ".."));
        // Only two decimals are kept: of 1230, the 1 and 2 are taken and the 3 and 0 are dropped.
        assertEquals("5.12", type(main, "1230"));
        // "-" deletes the last character; three more take 5.1 back to 0, and a dot then gives
        // "0.".
        assertEquals("5.1", type(main, "-"));
        assertEquals("0", type(main, "---"));
        assertEquals("0.", type(main, "."));
        assertEquals(View.GONE, main.findViewById(R.id.tv_original_money).getVisibility());

        // Each of the three buttons toasts enter_money_tips on the zero amount, so the count rises
        // by three and nothing is started or shown.
        int toasts = ShadowToast.shownToastCount();
        for (int id : new int[]{R.id.iv_main_alipay, R.id.iv_main_coupon, R.id.iv_main_precreate}) {
            main.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.enter_money_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feeRatioAddsItsSurchargeAndShowsTheTypedAmountApart() {
        MainActivity main = TestSupport.pos("merchant01");
        // A ratio of 3 adds 3 percent: 10 becomes 10 + 0.30 = 10.30.
        ActionUtil.getEditor(main).putString("transaction_fee_ratio", "3").commit();
        assertEquals("10.30", type(main, "10."));
        TextView typed = main.findViewById(R.id.tv_original_money);
        assertEquals(View.VISIBLE, typed.getVisibility());
        // The typed amount is shown apart, trailing dot included.
        assertEquals("10.", typed.getText().toString());
    }
}
