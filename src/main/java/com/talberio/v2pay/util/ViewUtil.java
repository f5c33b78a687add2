/*
 * Shows toasts through the application context and converts dp to pixels with the screen density.
 */
package com.talberio.v2pay.util;

import android.view.Gravity;
import android.widget.Toast;

import com.talberio.v2pay.App;

public class ViewUtil {

    /**
     * Reused by showTipsToast, so a new short message replaces the text of the current toast
     * instead of adding another.
     */
    private static Toast mToast;

    /**
     * show short toast
     */
    public static void showTipsToast(String tipsMsg) {
        if (mToast == null) {
            mToast = Toast.makeText(App.getApplication(), "", Toast.LENGTH_SHORT);
        }
        // The 80 is a y offset in pixels from the bottom edge.
        mToast.setGravity(Gravity.BOTTOM, 0, 80);
        mToast.setText(tipsMsg);
        mToast.show();
    }

    /**
     * show long toast
     */
    public static void showLongTimeTipsToast(String tipsMsg) {
        // Makes a new toast on each call, so several long messages are shown one after another.
        Toast toast = Toast.makeText(App.getApplication(), "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 80);
        toast.setText(tipsMsg);
        toast.show();
    }

    /**
     * dp 2 px
     */
    public static int dip2px(float dpVal) {
        final float scale = App.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpVal * scale + 0.5f);
    }
}
