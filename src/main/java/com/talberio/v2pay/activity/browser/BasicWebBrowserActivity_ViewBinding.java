/*
 * Connects BasicWebBrowserActivity's view fields to the views in its layout and routes clicks on
 * the previous, next and refresh buttons to clickPrevious, clickNext and clickRefresh. The
 * constructor does all lookups at once and unbind undoes them, so they must be called in that
 * order and unbind only once.
 */
package com.talberio.v2pay.activity.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talberio.v2pay.R;
import com.talberio.v2pay.view.CommonTitleLayout;

public class BasicWebBrowserActivity_ViewBinding implements Unbinder {
  private BasicWebBrowserActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View view2131165224;

  private View view2131165222;

  private View view2131165226;

  public BasicWebBrowserActivity_ViewBinding(BasicWebBrowserActivity target) {
    // Searches the whole window, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BasicWebBrowserActivity_ViewBinding(final BasicWebBrowserActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is not in the layout or the view has another type; the
    // quoted text names the field in that error.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", CommonTitleLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bt_previous, "field 'mBtPrevious' and method 'clickPrevious'");
    target.mBtPrevious = Utils.castView(view, R.id.bt_previous, "field 'mBtPrevious'", Button.class);
    view2131165224 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a double
    // tap does not navigate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickNext'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view2131165222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_refresh, "field 'mBtRefresh' and method 'clickRefresh'");
    target.mBtRefresh = Utils.castView(view, R.id.bt_refresh, "field 'mBtRefresh'", Button.class);
    view2131165226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BasicWebBrowserActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mWebView = null;
    target.mBtPrevious = null;
    target.mBtNext = null;
    target.mBtRefresh = null;
    target.mRlBottom = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131165224.setOnClickListener(null);
    view2131165224 = null;
    view2131165222.setOnClickListener(null);
    view2131165222 = null;
    view2131165226.setOnClickListener(null);
    view2131165226 = null;
  }
}
