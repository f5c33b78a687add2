/*
 * JavaScript bridge for the in-app browser: page scripts call its methods to run a script back in
 * the page, open the dialer, or close the hosting activity.
 */
package com.talberio.v2pay.activity.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talberio.v2pay.R;

public class WebBrowserJavaScript {

    private WebView webview;
    private Handler handler;
    private Context context;

    /**
     * The context must be an Activity whose layout already holds R.id.webView, since it is cast
     * and searched here.
     */
    public WebBrowserJavaScript(Context context, Handler handler) {
        this.handler = handler;
        webview = ((Activity) context).findViewById(R.id.webView);
        this.context = context;
    }

    @JavascriptInterface
    public void show() {
        // Bridge methods run on a WebView background thread, so the page call is posted through
        // the handler.
        handler.post(new Runnable() {
            public void run() {
                webview.loadUrl("javascript:backToClient()");
            }
        });
    }

    @JavascriptInterface
    public void call(String phoneNum) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        context.startActivity(phoneIntent);
    }

    @JavascriptInterface
    public void updateSurfingPoint(String pointsNum) {
    }

    @JavascriptInterface
    public void updateUserScore(String str) {
    }

    @JavascriptInterface
    public void jumpToActivity(String str) {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void closeCurrentActivity() {
        ((Activity) context).finish();
    }
}
