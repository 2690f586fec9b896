/*
 * Binds the views of MyStoreActivity's store-editing screen into the activity's fields, and sets
 * those fields back to null in unbind. The one-argument constructor uses the window's decor view
 * as the source, so it must run after setContentView. Each lookup is required, so a missing id or
 * a wrong view type throws at once, and the quoted field name appears in the error.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class MyStoreActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear its fields. It is set to null by unbind, which marks the
   * bindings as cleared.
   */
  private MyStoreActivity target;

  @UiThread
  public MyStoreActivity_ViewBinding(MyStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStoreActivity_ViewBinding(MyStoreActivity target, View source) {
    this.target = target;

    // store_back is bound to the shared iv_back id, and store_add below uses store_address, so the
    // field names and ids do not always match.
    target.store_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'store_back'", ImageView.class);
    target.store_bg = Utils.findRequiredViewAsType(source, R.id.store_bg, "field 'store_bg'", ImageView.class);
    target.store_logo = Utils.findRequiredViewAsType(source, R.id.store_logo, "field 'store_logo'", ImageView.class);
    target.store_ok = Utils.findRequiredViewAsType(source, R.id.store_ok, "field 'store_ok'", TextView.class);
    target.store_name_et = Utils.findRequiredViewAsType(source, R.id.store_name_et, "field 'store_name_et'", EditText.class);
    target.store_phone_et = Utils.findRequiredViewAsType(source, R.id.store_phone_et, "field 'store_phone_et'", EditText.class);
    target.store_name_del = Utils.findRequiredViewAsType(source, R.id.store_name_del, "field 'store_name_del'", ImageView.class);
    target.store_phone_del = Utils.findRequiredViewAsType(source, R.id.store_phone_del, "field 'store_phone_del'", ImageView.class);
    target.store_switch = Utils.findRequiredViewAsType(source, R.id.store_switch, "field 'store_switch'", Switch.class);
    target.store_add = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'store_add'", EditText.class);
    target.store_recommend = Utils.findRequiredViewAsType(source, R.id.store_recommend, "field 'store_recommend'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStoreActivity target = this.target;
    // A second unbind call throws here instead of silently clearing a target that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store_back = null;
    target.store_bg = null;
    target.store_logo = null;
    target.store_ok = null;
    target.store_name_et = null;
    target.store_phone_et = null;
    target.store_name_del = null;
    target.store_phone_del = null;
    target.store_switch = null;
    target.store_add = null;
    target.store_recommend = null;
  }
}
