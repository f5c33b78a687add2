// Stand-in for the pull2refresh library (com.peterwang.pull2refresh), which no registry serves.
package com.peterwang.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the child declared in XML is moved into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // children 0 and 1 are the header and the ScrollView
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            getRefreshableView().addView(child);
        }
    }
}
