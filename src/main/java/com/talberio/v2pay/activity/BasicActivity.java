package com.talberio.v2pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.talberio.v2pay.R;
import com.talberio.v2pay.util.error.ExceptionHandler;

/**
 * Base of the screens: registers the exception handler, reports pages to analytics and finds the
 * layout's progress view.
 */
public class BasicActivity extends Activity {

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every screen, since each one calls super.onCreate.
        ExceptionHandler.register(this);
    }

    /**
     * The view with id progress, looked up once the layout is set; null when the layout has none.
     */
    protected ProgressBar getProgressBar() {
        // Before setContentView the lookup finds nothing. The null is not cached, so a later call
        // looks again.
        if (mProgressBar == null) {
            mProgressBar = findViewById(R.id.progress);
        }
        return mProgressBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are named by the subclass's simple name. onPageStart and onPageEnd must stay
        // paired in onResume and onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
