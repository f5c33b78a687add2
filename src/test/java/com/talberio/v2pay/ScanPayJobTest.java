/*
 * Drives the POS tab of MainActivity end to end. An amount is typed on the keypad, the pay button
 * opens BarCodeScanActivity, TestSupport.scan feeds a QR frame to its camera, and the pay request
 * then goes to the shared PayServer. An amount of 150 leaves the order pending, and the POS
 * fragment then polls, seen as a message with what 0 on its Handler. Tests confirm or decline such
 * an order by opening the server's customer links. AssetSoundPool gives SoundPool a load that can
 * be checked by file name, and fragment state that no view shows is read by reflection.
 */
package com.talberio.v2pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.talberio.v2pay.activity.BarCodeScanActivity;
import com.talberio.v2pay.activity.deal.PaySuccessActivity;
import com.talberio.v2pay.fragment.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import payserver.PayServer;

import static com.talberio.v2pay.TestSupport.text;
import static com.talberio.v2pay.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: pay by a scanned customer code, from the POS tab through the scanner to the success screen; payments that
 * the customer must confirm, and cancelling one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanPayJobTest.AssetSoundPool.class)
public class ScanPayJobTest {

    /**
     * The code scanned for payments meant to go through; the cancel test scans "123" instead to
     * get a refusal.
     */
    static final String CUSTOMER_CODE = "288812345678901234";

    /**
     * Shared across the run. The cancel test holds its monitor while paying and cancelling, and
     * checks the dialog before releasing it.
     */
    private PayServer mServer;
    private MainActivity mMain;
    /**
     * The POS fragment's Handler; a queued message with what 0 is taken as a scheduled status
     * poll.
     */
    private Handler mHallHandler;
    private ShadowSoundPool mSounds;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.server();
        // Logs in as merchant01 and grants the camera. The POS fragment is then found by its tag,
        // the tab's label.
        mMain = TestSupport.pos("merchant01");
        Object hall = mMain.getSupportFragmentManager().findFragmentByTag(mMain.getString(R.string.pos));
        mHallHandler = TestSupport.field(hall, "mHandler");
        // The shadow records which sound paths were played.
        mSounds = shadowOf((SoundPool) TestSupport.field(hall, "mSoundPool"));
    }

    @Test
    public void scannedCustomerCodePaysAndOpensTheSuccessScreen() throws Exception {
        type(mMain, "12.5");
        mMain.findViewById(R.id.iv_main_alipay).performClick();
        BarCodeScanActivity scanner = TestSupport.scan(mMain, CUSTOMER_CODE);
        // The scanner shows the typed amount with the login's currency.
        assertEquals("12.5 EUR", text(scanner, R.id.tv_scan_desc));

        // next waits until MainActivity starts the success screen, then builds it from that
        // intent.
        PaySuccessActivity done = TestSupport.next(mMain, PaySuccessActivity.class);
        assertEquals("12.5 EUR", text(done, R.id.tv_pay_money));
        assertEquals(done.getString(R.string.pay_success), text(done, R.id.tv_tips));
        // After a success, the POS amount is reset to "0".
        assertEquals("0", text(mMain, R.id.tv_money));
        // Paths are the asset file names that AssetSoundPool registered the sounds under.
        assertTrue(mSounds.wasPathPlayed("pay_succss.mp3"));
        assertFalse(mSounds.wasPathPlayed("pay_fail.mp3"));
        done.findViewById(R.id.bt_ok).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void paymentAboveTheLimitPollsUntilTheCustomerConfirmsOrDeclines() throws Exception {
        // The first order is confirmed before the next poll. Idling the looper 5 s runs the
        // delayed poll, which sees the confirmation and opens the success screen.
        assertEquals(200, TestSupport.open(mServer.baseUrl() + "/customer/confirm?order_id=" + payPending()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.next(mMain, PaySuccessActivity.class);

        ShadowLooper.idleMainLooper();
        // The second order is declined. The next poll must show the pay-fail toast, close the pay
        // dialog and play the fail sound.
        assertEquals(200, TestSupport.open(mServer.baseUrl() + "/customer/decline?order_id=" + payPending()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        String failed = mMain.getString(R.string.order_status_pay_fail);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mSounds.wasPathPlayed("pay_fail.mp3"));
    }

    @Test
    public void cancelWaitsForTheOrderThenCancelsIt() throws Exception {
        // Cancel is pressed while the server's monitor is held, and the dialog then reads the
        // wait-pay message. Once the block ends, the answer to code "123" arrives as the
        // invalid-payment-code toast.
        synchronized (mServer) {
            pay("20", "123");
            cancel();
            assertEquals(mMain.getString(R.string.wait_pay), dialogMessage());
        }
        TestSupport.waitFor(() -> "invalid payment code".equals(ShadowToast.getTextOfLatestToast()));

        ShadowLooper.idleMainLooper();
        // A pending order is cancelled while it polls. Afterwards no poll may stay queued, and the
        // server answers 409 to a later confirm of that order.
        String orderId = payPending();
        cancel();
        TestSupport.waitFor(() -> mMain.getString(R.string.deal_cancel).equals(dialogMessage()));
        assertFalse(mHallHandler.hasMessages(0));
        assertEquals(409, TestSupport.open(mServer.baseUrl() + "/customer/confirm?order_id=" + orderId));
    }

    @Test
    public void refusedCancelOfAConfirmedPaymentPollsOnToTheSuccessScreen() throws Exception {
        // The order is confirmed on the server before any poll, then cancelled. The test expects
        // the success screen, so the cancel is refused and polling carries on.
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
        // 150 is enough to leave the order pending.
        pay("150", CUSTOMER_CODE);
        // The order id is read from the fragment's mOrderId only after the first poll message is
        // queued, when the order is known.
        TestSupport.waitFor(() -> mHallHandler.hasMessages(0));
        return TestSupport.field(mMain.getSupportFragmentManager()
                .findFragmentByTag(mMain.getString(R.string.pos)), "mOrderId");
    }

    /** Presses the pay dialog's cancel button. */
    private void cancel() {
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work, so the dialog and Handler reflect the cancel.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the latest dialog's custom message text, or null when that dialog has no such view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_dlg_message);
        // A null here lets callers compare while a dialog without that view is showing.
        return message == null ? null : message.getText().toString();
    }

    /**
     * The device's sound decoder: SoundPool.load(AssetFileDescriptor, int) hands it where the asset lies in the
     * resource package; it loads the sound under the name of the asset file with those bytes and, as SoundPool does,
     * reports the load complete on the main looper.
     */
    @Implements(SoundPool.class)
    public static class AssetSoundPool extends ShadowSoundPool {
        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) throws IOException {
            ByteBuffer bytes = ByteBuffer.allocate((int) length);
            // FileChannel.read(buffer, position) reads from offset without moving the channel's
            // position.
            new FileInputStream(fd).getChannel().read(bytes, offset);
            for (File file : new File("src/main/assets/sound").listFiles()) {
                if (Arrays.equals(bytes.array(), Files.readAllBytes(file.toPath()))) {
                    new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(file.getName(), true));
                    return load(file.getName(), priority);
                }
            }
            return 0;
        }
    }
}
