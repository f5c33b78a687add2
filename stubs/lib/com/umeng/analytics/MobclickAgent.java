// Stand-in for the Umeng analytics library (com.umeng.analytics), which no registry serves:
// the calls the app makes, doing nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every call here records nothing, unlike Umeng's, which logs page and session statistics.
 */
public class MobclickAgent {

    private MobclickAgent() {}

    public static void onPageStart(String pageName) {}

    public static void onPageEnd(String pageName) {}

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}
}
