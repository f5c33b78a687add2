/*
 * Gives a TabHost a fresh, empty View for every tab, ignoring the tag.
 */
package com.talberio.v2pay.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 虚拟tab内容
 */
public class DummyTabContent implements TabHost.TabContentFactory {
    /**
     * Context used to build each empty view.
     */
    private Context mContext;

    public DummyTabContent(Context context) {
        mContext = context;
    }

    /**
     * fetches the content of each tab.
     */
    @Override
    public View createTabContent(String tag) {
        return new View(mContext);
    }

}
