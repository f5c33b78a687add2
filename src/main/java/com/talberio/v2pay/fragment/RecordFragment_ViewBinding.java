/*
 * Binds RecordFragment's title bar and order list from the inflated view and clears them again on
 * unbind. The constructor looks up each view by id, casts it and fails if it is missing. unbind
 * nulls both fields and the stored target, and a second call throws IllegalStateException.
 */
package com.talberio.v2pay.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peterwang.pull2refresh.PullToRefreshListView;
import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class RecordFragment_ViewBinding implements Unbinder {
    private RecordFragment target;

    public RecordFragment_ViewBinding(RecordFragment target, View source) {
        this.target = target;

        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
        target.mLvOrderRecord = Utils.findRequiredViewAsType(source, R.id.lv_order_record, "field 'mLvOrderRecord'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        RecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlTitle = null;
        target.mLvOrderRecord = null;
    }
}
