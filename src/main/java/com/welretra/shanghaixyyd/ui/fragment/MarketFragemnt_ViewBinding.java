/*
 * Binds and releases MarketFragemnt's single view field: the constructor looks up mark_img in the
 * inflated view as a LinearLayout, and unbind clears it.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class MarketFragemnt_ViewBinding implements Unbinder {
  private MarketFragemnt target;

  @UiThread
  public MarketFragemnt_ViewBinding(MarketFragemnt target, View source) {
    this.target = target;

    target.mark_img = Utils.findRequiredViewAsType(source, R.id.mark_img, "field 'mark_img'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketFragemnt target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mark_img = null;
  }
}
