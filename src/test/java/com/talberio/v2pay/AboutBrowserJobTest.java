/*
 * Robolectric tests of the about screen and the in-app web browser. The first drives the about
 * activity, takes the intent its terms row starts and builds the browser from it to check the
 * loaded URL, title and hidden bottom bar. The second builds the browser directly, fakes link
 * loads and history through the WebView shadow, and checks how back, forward, refresh and the
 * progress bar follow, including a refresh with every network disconnected and the page's script
 * bridge.
 */
package com.talberio.v2pay;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.talberio.v2pay.activity.browser.BasicWebBrowserActivity;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.activity.settting.AboutActivity;
import com.talberio.v2pay.util.ActionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About: the version and the terms page in the in-app browser; the browser's buttons, its refresh
 * without network and the page's toLogin. Robolectric's WebView stands in for the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutBrowserJobTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void aboutShowsVersionAndOpensTheTermsInTheBrowser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The device id row must match what ActionUtil computes for the same context, so no fixed
        // id is needed.
        assertEquals(ActionUtil.getDeviceId(about), ((TextView) about.findViewById(R.id.tv_device_id)).getText().toString());

        about.findViewById(R.id.tv_teams).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(BasicWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The expected URL is built from the current request domain, so it follows whatever domain
        // ActionUtil reports.
        String url = "http://" + ActionUtil.getRequestDomain() + "/zhifu/Terms_Conditions.php";
        BasicWebBrowserActivity b = Robolectric.buildActivity(BasicWebBrowserActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(about.getString(R.string.about_teams), ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void browserGoesBackForwardRefreshesAndOpensLogin() {
        // Only a url extra is given: with no title or show_bottom extra the browser falls back to
        // the fixed title asserted below and shows its bottom bar.
        Intent intent = new Intent(App.getApplication(), BasicWebBrowserActivity.class).putExtra("url", "http://a.example/1");
        BasicWebBrowserActivity b = Robolectric.buildActivity(BasicWebBrowserActivity.class, intent).setup().get();
        WebView web = b.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("公告", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_bottom).getVisibility());

        // A link in the page loads in place; the renderer then reports the two pages in its history.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/2");
        assertEquals("http://a.example/2", shadow.getLastLoadedUrl());
        // The shadow records no history by itself, so both pages are pushed in order, leaving the
        // second current; back then reaches the first with nothing before it, and forward returns
        // with nothing after it.
        shadow.pushEntryToHistory("http://a.example/1");
        shadow.pushEntryToHistory("http://a.example/2");
        click(b, R.id.bt_previous);
        assertEquals("http://a.example/1", web.getUrl());
        assertFalse(b.findViewById(R.id.bt_previous).isEnabled());
        click(b, R.id.bt_next);
        assertEquals("http://a.example/2", web.getUrl());
        assertFalse(b.findViewById(R.id.bt_next).isEnabled());
        // Progress 100 ends the load: the bar hides and the button states are worked out again, so
        // back is enabled while the second page is current.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(b.findViewById(R.id.bt_previous).isEnabled());
        assertEquals(View.GONE, b.findViewById(R.id.progress).getVisibility());

        click(b, R.id.bt_refresh);
        assertEquals("http://a.example/1", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, b.findViewById(R.id.progress).getVisibility());
        for (NetworkInfo info : ((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Loading about:blank marks the last load, so the check below proves the offline refresh
        // loaded nothing and only showed the toast.
        web.loadUrl("about:blank");
        click(b, R.id.bt_refresh);
        assertEquals(b.getString(R.string.network_not_avaliable), ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadow.getLastLoadedUrl());

        // the page's script reaches only the methods that carry @JavascriptInterface
        for (Method m : shadow.getJavascriptInterface("myjavascript").getClass().getMethods()) {
            // getMethods also returns inherited public methods, so those declared by Object, such
            // as hashCode, pass, while any other public method must carry the annotation.
            assertTrue(m.getName(), m.getDeclaringClass() == Object.class || m.isAnnotationPresent(JavascriptInterface.class));
        }
        ((BasicWebBrowserActivity.GeneralJavaScript) shadow.getJavascriptInterface("myjavascript")).toLogin("http://a.example/3");
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idling the main looper runs the work the click posted, so button states are settled before
     * the asserts.
     */
    private static void click(BasicWebBrowserActivity b, int id) {
        b.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
