/*
 * Finds the back button in BusinessDetail's layout and assigns it to the activity's field. unbind
 * clears it again.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class BusinessDetail_ViewBinding implements Unbinder {
  private BusinessDetail target;

  @UiThread
  public BusinessDetail_ViewBinding(BusinessDetail target) {
    // Searches the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessDetail_ViewBinding(BusinessDetail target, View source) {
    this.target = target;

    target.bus_back = Utils.findRequiredViewAsType(source, R.id.bus_back, "field 'bus_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDetail target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bus_back = null;
  }
}
