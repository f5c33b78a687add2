package com.talberio.v2pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.activity.deal.PaySuccessActivity;
import com.talberio.v2pay.fragment.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import payserver.PayServer;

import static com.talberio.v2pay.TestSupport.text;
import static com.talberio.v2pay.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: pay by a scanned customer code, from the POS tab through the scanner to the success screen; payments that
 * the customer must confirm, and cancelling one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPayJobTest {

    static final String CUSTOMER_CODE = "288812345678901234";

    private PayServer mServer;
    private MainActivity mMain;
    private Handler mHallHandler;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.server();
        mMain = TestSupport.pos("merchant01");
        mHallHandler = TestSupport.field(mMain.getSupportFragmentManager()
                .findFragmentByTag(mMain.getString(R.string.pos)), "mHandler");
    }

    @Test
    public void scannedCustomerCodePaysAndOpensTheSuccessScreen() throws Exception {
        type(mMain, "12.5");
        mMain.findViewById(R.id.iv_main_alipay).performClick();
        BarCodeScanActivity scanner = TestSupport.scan(mMain, CUSTOMER_CODE);
        assertEquals("12.5 EUR", text(scanner, R.id.tv_scan_desc));

        PaySuccessActivity done = TestSupport.next(mMain, PaySuccessActivity.class);
        assertEquals("12.5 EUR", text(done, R.id.tv_pay_money));
        assertEquals(done.getString(R.string.pay_success), text(done, R.id.tv_tips));
        assertEquals("0", text(mMain, R.id.tv_money));
        done.findViewById(R.id.bt_ok).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void paymentAboveTheLimitPollsUntilTheCustomerConfirmsOrDeclines() throws Exception {
        assertEquals(200, TestSupport.open(mServer.baseUrl() + "/customer/confirm?order_id=" + payPending()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.next(mMain, PaySuccessActivity.class);

        ShadowLooper.idleMainLooper();
        assertEquals(200, TestSupport.open(mServer.baseUrl() + "/customer/decline?order_id=" + payPending()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        String failed = mMain.getString(R.string.order_status_pay_fail);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelWaitsForTheOrderThenCancelsIt() throws Exception {
        synchronized (mServer) {
            pay("20", "123");
            cancel();
            assertEquals(mMain.getString(R.string.wait_pay), dialogMessage());
        }
        TestSupport.waitFor(() -> "invalid payment code".equals(ShadowToast.getTextOfLatestToast()));

        ShadowLooper.idleMainLooper();
        String orderId = payPending();
        cancel();
        TestSupport.waitFor(() -> mMain.getString(R.string.deal_cancel).equals(dialogMessage()));
        assertFalse(mHallHandler.hasMessages(0));
        assertEquals(409, TestSupport.open(mServer.baseUrl() + "/customer/confirm?order_id=" + orderId));
    }

    @Test
    public void refusedCancelOfAConfirmedPaymentPollsOnToTheSuccessScreen() throws Exception {
        assertEquals(200, TestSupport.open(mServer.baseUrl() + "/customer/confirm?order_id=" + payPending()));
        cancel();
        TestSupport.next(mMain, PaySuccessActivity.class);
    }

    /** Types the amount, presses pay and scans the customer's code. */
    private void pay(String amount, String code) throws Exception {
        type(mMain, amount);
        mMain.findViewById(R.id.iv_main_alipay).performClick();
        TestSupport.scan(mMain, code);
    }

    /** Pays 150.00, above the stand-in's limit, and waits for the first poll; returns the pending order's id. */
    private String payPending() throws Exception {
        pay("150", CUSTOMER_CODE);
        TestSupport.waitFor(() -> mHallHandler.hasMessages(0));
        return TestSupport.field(mMain.getSupportFragmentManager()
                .findFragmentByTag(mMain.getString(R.string.pos)), "mOrderId");
    }

    /** Presses the pay dialog's cancel button. */
    private void cancel() {
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_dlg_message);
        return message == null ? null : message.getText().toString();
    }
}
