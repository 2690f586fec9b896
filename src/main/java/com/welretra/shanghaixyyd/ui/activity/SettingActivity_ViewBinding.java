/*
 * Finds SettingActivity's five annotated views by id in the given root, casts each to its field
 * type, assigns it, and nulls the same five fields on unbind. With the one-argument constructor
 * the root is the activity's decor view, so setContentView must have run first. A missing id or a
 * wrong view type makes findRequiredViewAsType throw at bind time.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

/**
 * Binds SettingActivity's five view fields and clears them again on unbind.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.set_back = Utils.findRequiredViewAsType(source, R.id.set_back, "field 'set_back'", ImageView.class);
    // set_change_psd and set_qrdown are cast to RelativeLayout, so the layout must declare those
    // ids on RelativeLayouts.
    target.set_change_psd = Utils.findRequiredViewAsType(source, R.id.set_change_psd, "field 'set_change_psd'", RelativeLayout.class);
    target.set_qrdown = Utils.findRequiredViewAsType(source, R.id.set_qrdown, "field 'set_qrdown'", RelativeLayout.class);
    target.set_exit = Utils.findRequiredViewAsType(source, R.id.set_exit, "field 'set_exit'", TextView.class);
    target.set_getVersion = Utils.findRequiredViewAsType(source, R.id.set_getVersion, "field 'set_getVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.set_back = null;
    target.set_change_psd = null;
    target.set_qrdown = null;
    target.set_exit = null;
    target.set_getVersion = null;
  }
}
