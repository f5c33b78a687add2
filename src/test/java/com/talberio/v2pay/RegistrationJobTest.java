/*
 * Drives the app's registration request classes against the PayServer started by
 * TestSupport.server(). Each call goes through TestSupport.message, which hands a main-looper
 * Handler to the request and returns a copy of the first Message it gets. The Message's what is
 * the answer code, obj the parsed payload, and arg1 a status on refusal. Register leaves its login
 * model on the App, and the info and update calls then act for that merchant, so register must
 * come first in each test. The server lives for the whole run, so each test registers its own user
 * name.
 */
package com.talberio.v2pay;

import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.model.response.login.RsMccCodeListModel;
import com.talberio.v2pay.request.login.CountryListRequest;
import com.talberio.v2pay.request.login.CurrencyListRequest;
import com.talberio.v2pay.request.login.MccCodeListRequest;
import com.talberio.v2pay.request.login.RegisterInfoRequest;
import com.talberio.v2pay.request.login.RegisterRequest;
import com.talberio.v2pay.request.login.RegisterUpdateRequest;
import com.talberio.v2pay.util.security.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 14, registration calls: register, registration info and update, and the country, currency and MCC lists,
 * each through its request class against the payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * The application object that the register call fills with a login model, and that later calls
     * read.
     */
    private App mApp;

    @Before
    public void setUp() {
        // Must run before the App is fetched: it starts the shared server once and drops
        // preferences cached by an earlier test.
        TestSupport.server();
        mApp = App.getApplication();
    }

    @Test
    public void registeredMerchantWaitsForApprovalAndItsNameIsTaken() {
        Message ok = register("newshop01");
        // 102 is the success code, and the returned model is the very object App now holds, so
        // later requests in this test run as this merchant.
        assertEquals(102, ok.what);
        assertSame(ok.obj, mApp.getRsLoginModel());
        // A second registration under the same name on the same server is refused: code 103,
        // status 400 in arg1 and the server's text in obj.
        Message taken = register("newshop01");
        assertEquals(103, taken.what);
        assertEquals(400, taken.arg1);
        assertEquals("user name is taken", taken.obj);

        // Logging in as the new merchant opens no main screen. Instead a dialog joins the
        // account-status label, the server's status "under review" and the hint to edit the
        // registration.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("newshop01");
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // waitFor keeps running the main looper while the reply arrives on another thread, for up
        // to 10 s.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_message);
        assertEquals(login.getString(R.string.account_status) + "under review"
                + login.getString(R.string.to_modify_register_info), message.getText().toString());
    }

    @Test
    public void registrationInfoAnswersAndUpdateChangesIt() {
        // info() takes no parameters and answers for newshop02, the merchant whose model register
        // left on App.
        register("newshop02");
        // The expected text is Gson's serialization of the parsed model, so it pins the field
        // order as well as the values. Country comes back as the string "1".
        assertEquals("{\"username\":\"newshop02\",\"name\":\"Bar Sole\",\"email\":\"sole@example.com\","
                + "\"address\":\"Via Po 3\",\"country\":\"1\",\"currency\":\"EUR\",\"mcc\":\"5812\","
                + "\"registration_status\":\"under review\"}", info());
        // Update sends the login's user_id and token plus only the fields to change; 112 is its
        // success code.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getRsLoginModel().getUser_id());
        params.put("token", mApp.getRsLoginModel().getToken());
        params.put("name", "Bar Luna");
        params.put("mcc", "5411");
        assertEquals(112, TestSupport.message(h -> new RegisterUpdateRequest(mApp, h).request(null, params)).what);
        String changed = info();
        // The whole JSON is the failure message, so a mismatch shows what the server returned.
        assertTrue(changed, changed.contains("\"name\":\"Bar Luna\"") && changed.contains("\"mcc\":\"5411\""));
    }

    @Test
    public void listsComeFromTheServerTables() {
        // Each list request has its own success code: 106 for countries, 108 for currencies, 104
        // for MCC codes.
        Message countries = TestSupport.message(h -> new CountryListRequest(mApp, h).request(null));
        assertEquals(106, countries.what);
        assertEquals(5, ((List<?>) countries.obj).size());
        // The fifth entry is serialized back with Gson, so the expected text checks the field
        // names and the numeric id 5 together.
        assertEquals("{\"country_id\":5,\"country_name\":\"China\"}", new Gson().toJson(((List<?>) countries.obj).get(4)));
        Message currencies = TestSupport.message(h -> new CurrencyListRequest(mApp, h).request(null));
        assertEquals(108, currencies.what);
        // Currencies arrive as plain strings, and list equality also checks the server's order.
        assertEquals(Arrays.asList("EUR", "USD", "GBP", "CHF", "CNY"), currencies.obj);
        Message mcc = TestSupport.message(h -> new MccCodeListRequest(mApp, h).request(null));
        assertEquals(104, mcc.what);
        // getMci holds the numeric code and getMcn its name; the first entry is expected to be
        // 5411.
        RsMccCodeListModel first = (RsMccCodeListModel) ((List<?>) mcc.obj).get(0);
        assertEquals(5411, first.getMci());
        assertEquals("Grocery Stores, Supermarkets", first.getMcn());
    }

    /**
     * Registers with fixed shop details and returns the reply. The password is encoded with
     * SecurityUtil.encodePassword, and the test later expects TestSupport.PASSWORD typed on the
     * login screen to reach this account.
     */
    private Message register(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", SecurityUtil.encodePassword(TestSupport.PASSWORD));
        params.put("name", "Bar Sole");
        params.put("email", "sole@example.com");
        params.put("address", "Via Po 3");
        params.put("country", "1");
        params.put("currency", "EUR");
        params.put("mcc", "5812");
        return TestSupport.message(h -> new RegisterRequest(mApp, h).request(null, params));
    }

    /**
     * Fetches the current merchant's registration data, asserts code 110 and returns the payload
     * as JSON text for comparison.
     */
    private String info() {
        Message m = TestSupport.message(h -> new RegisterInfoRequest(mApp, h).request(null));
        assertEquals(110, m.what);
        return new Gson().toJson(m.obj);
    }
}
