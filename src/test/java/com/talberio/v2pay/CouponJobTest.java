/*
 * Robolectric tests of coupons on the point-of-sale screen. setUp registers coupon SPRING25 worth
 * 25 with TestSupport's server; one test scans it before a payment and then scans it again, and
 * the other checks that the fxshop01 account is refused before any scan starts.
 */
package com.talberio.v2pay;

import com.talberio.v2pay.activity.deal.PaySuccessActivity;
import com.talberio.v2pay.fragment.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.talberio.v2pay.TestSupport.text;
import static com.talberio.v2pay.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: a scanned coupon replaces the amount with its discounted price, and the next payment uses it up.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    @Before
    public void setUp() {
        TestSupport.server().addCoupon("SPRING25", 25);
    }

    @Test
    public void scannedCouponDiscountsTheNextPaymentOnce() throws Exception {
        MainActivity main = TestSupport.pos("merchant01");
        scanCoupon(main);
        // 25 % off the typed 20 gives 20 × 0.75 = 15.00, shown with two decimals in place of the
        // amount.
        TestSupport.waitFor(() -> "15.00".equals(text(main, R.id.tv_money)));

        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_main_alipay).performClick();
        TestSupport.scan(main, ScanPayJobTest.CUSTOMER_CODE);
        assertEquals("15.00 EUR", text(TestSupport.next(main, PaySuccessActivity.class), R.id.tv_pay_money));

        ShadowLooper.idleMainLooper();
        scanCoupon(main);
        TestSupport.waitFor(() -> "the coupon is unknown or already used".equals(ShadowToast.getTextOfLatestToast()));
        // The used coupon is refused and the amount keeps the typed text 20, with no discount and
        // no decimals added.
        assertEquals("20", text(main, R.id.tv_money));
    }

    @Test
    public void accountPaidInAnotherCurrencyGetsNoCoupons() {
        MainActivity main = TestSupport.pos("fxshop01");
        type(main, "20");
        main.findViewById(R.id.iv_main_coupon).performClick();
        assertEquals(main.getString(R.string.no_support_tips), ShadowToast.getTextOfLatestToast());
        // No scanner activity is started, so the refusal comes before the scan.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Types 20 and scans the coupon SPRING25 (25 % off). */
    private static void scanCoupon(MainActivity main) throws Exception {
        type(main, "20");
        main.findViewById(R.id.iv_main_coupon).performClick();
        TestSupport.scan(main, "SPRING25");
    }
}
