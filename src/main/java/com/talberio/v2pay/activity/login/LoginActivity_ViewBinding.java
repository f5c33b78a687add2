/*
 * Connects LoginActivity's views and click handlers: the constructor finds four fields by id with
 * a type check and sets debouncing click listeners on three views that call protocol, submitLogin
 * and switchToTestVersion. unbind clears the fields and listeners, and a second call throws.
 */
package com.talberio.v2pay.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131165477;

  private View view2131165220;

  private View view2131165291;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // tv_protocol is both a field and a click target, so it is found once, cast for the field and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'protocol'");
    target.mTvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    view2131165477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.protocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'submitLogin'");
    view2131165220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_banner, "method 'switchToTestVersion'");
    view2131165291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToTestVersion();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind already ran; clearing target first makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mEtUsername = null;
    target.mEtPassword = null;
    target.mTvProtocol = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the activity.
    view2131165477.setOnClickListener(null);
    view2131165477 = null;
    view2131165220.setOnClickListener(null);
    view2131165220 = null;
    view2131165291.setOnClickListener(null);
    view2131165291 = null;
  }
}
