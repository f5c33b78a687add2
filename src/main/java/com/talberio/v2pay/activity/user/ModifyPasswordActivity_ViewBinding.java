/*
 * Binds the change-password screen's title and three password fields to the activity's fields and
 * routes submit button clicks to submitModifyPassword. Every lookup is required, so a missing id
 * makes the bind fail; unbind nulls the fields, detaches the listener, and throws if run a second
 * time.
 */
package com.talberio.v2pay.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  private View btSubmitView;

  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Uses the window's decor view as root, so call it only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mEtOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'mEtOldPassword'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtCheckPassword = Utils.findRequiredViewAsType(source, R.id.et_check_password, "field 'mEtCheckPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'submitModifyPassword'");
    btSubmitView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitModifyPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mEtOldPassword = null;
    target.mEtPassword = null;
    target.mEtCheckPassword = null;

    // Detaching the listener drops its reference to the activity.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
