/*
 * Shows a web page inside the app with a title bar, a progress bar and an optional bar of back,
 * forward and refresh buttons. onCreate reads the title, URL and bottom-bar flag from the intent,
 * sets up the WebView and its two clients, then loads the URL. The clients drive the progress bar
 * and the button states as pages load. Page JavaScript reaches the activity through the object
 * registered as myjavascript. Its toLogin call replaces mUrl and opens the login screen, so a
 * later refresh loads that new URL.
 */
package com.talberio.v2pay.activity.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.talberio.v2pay.R;
import com.talberio.v2pay.activity.BasicActivity;
import com.talberio.v2pay.activity.login.LoginActivity;
import com.talberio.v2pay.util.ActionUtil;
import com.talberio.v2pay.util.ViewUtil;
import com.talberio.v2pay.view.CommonTitleLayout;

public class BasicWebBrowserActivity extends BasicActivity {

    /*********************************** 要传输的参数 ***********************************/

    protected String mTitle;
    protected String mUrl;

    /**
     * Defaults to true only when extras exist; with no extras at all it stays false and the bottom
     * bar is hidden.
     */
    protected boolean isShowBottom;

    /*********************************** UI变量区域 ***********************************/



    CommonTitleLayout mRlTitle;

    WebView mWebView;

    Button mBtPrevious;
    Button mBtNext;
    Button mBtRefresh;

    RelativeLayout mRlBottom;

    /*********************************** 内部变量 ***********************************/

    private boolean isToLogin = false;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it from
     * JavaScript callbacks run on the UI thread, where WebView calls must be made.
     */
    public Handler mHandler = new Handler();

    /*********************************** Activity生命周期 ***********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_web_browser);

        ButterKnife.bind(this);

        // Order matters: setupViews reads isShowBottom and init reads mTitle and mUrl, so initData
        // must run first. All three run after bind has filled the view fields.
        initData();
        setupViews();
        init();
    }

    /*********************************** 界面初始化 ***********************************/

    /**
     * 初始化数据
     */
    protected void initData() {
        Bundle rec = getIntent().getExtras();
        if (rec != null) {
            mTitle = rec.getString("title");
            mUrl = rec.getString("url");
            isShowBottom = rec.getBoolean("show_bottom", true);
        }
    }

    /**
     * 绑定界面控件
     */
    protected void setupViews() {

        mWebView.clearView();
        mWebView.setHorizontalScrollBarEnabled(false);//滚动条水平
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        mWebView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
        mWebView.getSettings().setBuiltInZoomControls(false); //设置隐藏缩放控件
        mWebView.clearCache(true);
        mWebView.clearHistory();


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link click inside the page shows the progress bar again; the chrome client
                // hides it once progress reaches 100.
                getProgressBar().setVisibility(View.VISIBLE);

                //点击浏览器中的超链接，是现实浏览器的进度
                /**
                 * 注意：这里一定要返回true，否则就不是展示当前链接展示点击超链接之后的页面
                 */
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // Progress is reported from 0 to 100, so the bar is hidden and the history buttons
                // are re-checked only when the page has finished.
                if (progress==100) {
                    getProgressBar().setVisibility(View.GONE);

                    mBtPrevious.setEnabled(mWebView.canGoBack());
                    mBtNext.setEnabled(mWebView.canGoForward());
                }

            }
        });

        if(isShowBottom) {
            mRlBottom.setVisibility(View.VISIBLE);
        }
        else {
            mRlBottom.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化界面
     */
    protected void init() {

        // Registered before the first loadUrl so the interface is there for the first page.
        // GeneralJavaScript looks up the WebView by id, which needs the layout set earlier in
        // onCreate.
        addMoreWebViewProperty(mWebView);

        if(mTitle == null){
            mRlTitle.setTitle("公告");
        }
        else{
            mRlTitle.setTitle(mTitle);
        }

        urlHandle(mUrl);

        mWebView.loadUrl(mUrl);

        getProgressBar().setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses can override this to register further JavaScript objects; the base version
     * exposes GeneralJavaScript to the page as myjavascript.
     */
    protected void addMoreWebViewProperty(WebView webView) {
        webView.addJavascriptInterface(new GeneralJavaScript(BasicWebBrowserActivity.this, mHandler), "myjavascript");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Loading a blank page before destroy stops the current page's content and scripts.
        mWebView.loadUrl("about:blank");
        mWebView.destroy();
    }

    /*********************************** 控件事件响应 ***********************************/

    public void clickPrevious() {

        mWebView.goBack();

        // Only the back button is re-checked here; the forward button catches up when the chrome
        // client sees the new page reach 100.
        mBtPrevious.setEnabled(mWebView.canGoBack());
    }

    public void clickNext() {

        mWebView.goForward();

        mBtNext.setEnabled(mWebView.canGoForward());
    }

    public void clickRefresh() {

        if (ActionUtil.isNetworkAvailable()) {
            // Reloads mUrl rather than the page now shown; mUrl is the starting URL unless toLogin
            // has replaced it.
            mWebView.loadUrl(mUrl);
            getProgressBar().setVisibility(View.VISIBLE);
        } else {
            // toast网络不正常
            ViewUtil.showTipsToast(getString(R.string.network_not_avaliable));
        }
    }

    /*********************************** 自定义函数 ***********************************/

    private void urlHandle(String url) {
    }

    /*********************************** JavaScript调用 ***********************************/

    public class GeneralJavaScript extends WebBrowserJavaScript {

        public GeneralJavaScript(Context context, Handler handler) {
            super(context, handler);
        }

        /**
         * Called from page JavaScript on a WebView background thread. It records the URL to return
         * to and starts LoginActivity on top of this browser.
         */
        @JavascriptInterface
        public void toLogin(String url) {
            isToLogin = true;
            mUrl = url;
            Intent intent = new Intent();
            intent.setClass(BasicWebBrowserActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

}
