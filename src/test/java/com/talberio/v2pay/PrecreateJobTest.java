/*
 * Robolectric tests follow the QR order path from MainActivity's POS tab to PrecreateActivity and
 * PaySuccessActivity against the shared test server. order types an amount, opens the QR order
 * dialog and picks a pay type. The first test decodes the code image with ZXing from the code_pic
 * URL and opens the decoded link as the customer would. It then lets the screen's poll find the
 * payment. The second test sends a stale token and expects a log-in toast.
 */
package com.talberio.v2pay;

import android.os.Handler;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talberio.v2pay.activity.deal.PaySuccessActivity;
import com.talberio.v2pay.activity.deal.PrecreateActivity;
import com.talberio.v2pay.fragment.MainActivity;
import com.talberio.v2pay.model.response.login.RsLoginModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.talberio.v2pay.TestSupport.text;
import static com.talberio.v2pay.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: a QR order shows the stand-in's QR code of the customer's pay link and polls until it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PrecreateJobTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void qrOrderShowsItsCodeAndOpensTheSuccessScreenOncePaid() throws Exception {
        MainActivity main = TestSupport.pos("merchant01");
        // iv_precreate_wcpay picks the wepay type, which the pay type text checked below shows.
        order(main, "20", R.id.iv_precreate_wcpay);
        PrecreateActivity qr = TestSupport.next(main, PrecreateActivity.class);
        // Starting the order resets the keypad to 0.
        assertEquals("0", text(main, R.id.tv_money));
        assertEquals("20EUR", text(qr, R.id.tv_pay_money));
        assertEquals(qr.getString(R.string.deal_type_wepay), text(qr, R.id.tv_pay_type));
        ImageView image = qr.findViewById(R.id.iv_precreate_code);
        // The image loads asynchronously, so it is awaited.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        // Fetches the PNG again with ImageIO from the code_pic URL, so ZXing can decode its pixels
        // in plain Java.
        BufferedImage png = ImageIO.read(new URL(qr.getIntent().getStringExtra("code_pic")));
        int w = png.getWidth();
        int h = png.getHeight();
        // getRGB fills a w*h array of ARGB pixels row by row with scan width w, and QRCodeReader
        // decodes it into the link text.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, png.getRGB(0, 0, w, h, null, 0, w))))).getText();
        // The screen's polling handler, read from its field; a pending message 0 means a poll is
        // scheduled.
        Handler poll = TestSupport.field(qr, "mHandler");
        TestSupport.waitFor(() -> poll.hasMessages(0));
        // Opening the link pays the order, and 200 is the HTTP status.
        assertEquals(200, TestSupport.open(link));
        // Advances the main looper clock by five seconds so the scheduled poll runs and sees the
        // payment.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The success screen shows two decimals and the currency: 20 becomes 20.00 EUR.
        assertEquals("20.00 EUR", text(TestSupport.next(qr, PaySuccessActivity.class), R.id.tv_pay_money));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void refusedQrOrderIsToldInAToast() {
        // This login's model goes stale when pos logs in again; putting it back makes the order
        // request carry an out-of-date token.
        RsLoginModel stale = TestSupport.login("merchant01");
        MainActivity main = TestSupport.pos("merchant01");
        App.getApplication().setRsLoginModel(stale);
        order(main, "20", R.id.iv_precreate_alipay);
        TestSupport.waitFor(() -> "please log in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the amount, presses the QR order button and picks the type in its dialog. */
    private static void order(MainActivity main, String amount, int type) {
        type(main, amount);
        main.findViewById(R.id.iv_main_precreate).performClick();
        // Picks the pay type in the latest dialog, the one the QR button opened.
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
    }
}
