/*
 * Finds the back button, the three password fields and the OK button in EdiPassWordActivity's view
 * tree and assigns them to its fields. Each lookup is required, so a missing view or a wrong type
 * fails binding at once. unbind clears all five references and refuses a second call.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class EdiPassWordActivity_ViewBinding implements Unbinder {
  private EdiPassWordActivity target;

  @UiThread
  public EdiPassWordActivity_ViewBinding(EdiPassWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EdiPassWordActivity_ViewBinding(EdiPassWordActivity target, View source) {
    this.target = target;

    // Each id must exist in activity_edipsd with the stated widget type, or findRequiredViewAsType
    // throws.
    target.set_back = Utils.findRequiredViewAsType(source, R.id.set_back, "field 'set_back'", ImageView.class);
    target.edt_oldpsd = Utils.findRequiredViewAsType(source, R.id.edt_oldpsd, "field 'edt_oldpsd'", EditText.class);
    target.edt_newpsd = Utils.findRequiredViewAsType(source, R.id.edt_newpsd, "field 'edt_newpsd'", EditText.class);
    target.edt_truepsd = Utils.findRequiredViewAsType(source, R.id.edt_truepsd, "field 'edt_truepsd'", EditText.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EdiPassWordActivity target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.set_back = null;
    target.edt_oldpsd = null;
    target.edt_newpsd = null;
    target.edt_truepsd = null;
    target.btn_ok = null;
  }
}
