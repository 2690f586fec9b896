/*
 * Looks up LoginActivity's six annotated view fields by id, casts and assigns them, and clears
 * them all on unbind. The one-argument constructor searches the activity's decor view, so it works
 * only after setContentView. findRequiredViewAsType throws when a view is missing or has another
 * type, so a layout without these ids fails at bind time.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

/**
 * Binds LoginActivity's six view fields and clears them again on unbind.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binding against the decor view finds any matching id anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    target.start_img = Utils.findRequiredViewAsType(source, R.id.start_img, "field 'start_img'", ImageView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_psd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'et_psd'", EditText.class);
    target.forget_psd = Utils.findRequiredViewAsType(source, R.id.forget_psd, "field 'forget_psd'", TextView.class);
    target.login_bt = Utils.findRequiredViewAsType(source, R.id.login_bt, "field 'login_bt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws; target is cleared before the fields, so a second call fails on this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_login = null;
    target.start_img = null;
    target.et_name = null;
    target.et_psd = null;
    target.forget_psd = null;
    target.login_bt = null;
  }
}
