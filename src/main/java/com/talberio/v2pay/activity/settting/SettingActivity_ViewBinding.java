/*
 * Binds the setting screen's title, language list and fee ratio field to the activity's fields and
 * routes clicks on the set up button to toSetup. Every lookup is required, so a missing id makes
 * the bind fail; unbind clears the fields, detaches the listener, and may be called only once.
 */
package com.talberio.v2pay.activity.settting;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;
import com.talberio.v2pay.view.HeightExpandableListView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View btSetupView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Views are searched under the window's decor view, so this constructor needs the content view
    // to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mLvLanguageSetting = Utils.findRequiredViewAsType(source, R.id.lv_language_setting, "field 'mLvLanguageSetting'", HeightExpandableListView.class);
    target.mEtFeeRatio = Utils.findRequiredViewAsType(source, R.id.et_fee_ratio, "field 'mEtFeeRatio'", EditText.class);
    // The button has no field of its own, only a click handler, so its view is held here just for
    // unbind to detach the listener.
    view = Utils.findRequiredView(source, R.id.bt_setup, "method 'toSetup'");
    btSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetup();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mLvLanguageSetting = null;
    target.mEtFeeRatio = null;

    btSetupView.setOnClickListener(null);
    btSetupView = null;
  }
}
