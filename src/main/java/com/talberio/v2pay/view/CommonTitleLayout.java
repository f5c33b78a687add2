package com.talberio.v2pay.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberio.v2pay.R;

/**
 * Title bar: a back button that finishes the activity, a centred title and an optional right text.
 */
public class CommonTitleLayout extends RelativeLayout {

    private View mBtBack;
    private TextView mTvTitle;
    private TextView mTvRight;

    /**
     * This is the only constructor, so the bar is always built from an XML layout.
     */
    public CommonTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this RelativeLayout itself, so the three views found below
        // are its children.
        View.inflate(context, R.layout.view_common_title, this);
        mBtBack = findViewById(R.id.bt_title_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvRight = findViewById(R.id.tv_title_right);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException on the first tap.
        mBtBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Hides the back button, for screens that are not left by going back.
     */
    public void dismissBackButton() {
        mBtBack.setVisibility(View.GONE);
    }

    /**
     * Shows the right text.
     */
    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(View.VISIBLE);
    }

    public void setOnRightTextClickListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
