/*
 * Binds the about screen's views to the activity's fields by id and routes clicks on the terms
 * text to toTeamsAndCondition. Every lookup is required, so a layout missing one of these ids
 * makes binding fail; unbind clears the fields and the listener, and may run only once per
 * binding.
 */
package com.talberio.v2pay.activity.settting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View tvTeamsView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'mTvDeviceId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_teams, "field 'mTvTeams' and method 'toTeamsAndCondition'");
    target.mTvTeams = Utils.castView(view, R.id.tv_teams, "field 'mTvTeams'", TextView.class);
    // The terms view is kept so that unbind can detach its click listener.
    tvTeamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTeamsAndCondition();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvVersion = null;
    target.mTvDeviceId = null;
    target.mTvTeams = null;

    tvTeamsView.setOnClickListener(null);
    tvTeamsView = null;
  }
}
