/*
 * Connects MyFragment's nine view fields to its inflated layout and releases them. The constructor
 * looks each id up in the source view and casts it to the field's type, failing at once if a view
 * is missing or has another type. unbind drops the fragment reference first and then nulls every
 * field, so the fragment holds no views after unbinding.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when a required view cannot be found.
    target.re_setting = Utils.findRequiredViewAsType(source, R.id.re_setting, "field 're_setting'", RelativeLayout.class);
    target.re_store = Utils.findRequiredViewAsType(source, R.id.re_store, "field 're_store'", RelativeLayout.class);
    target.myinfo = Utils.findRequiredViewAsType(source, R.id.myinfo, "field 'myinfo'", ImageView.class);
    target.my_img = Utils.findRequiredViewAsType(source, R.id.my_img, "field 'my_img'", RoundAngleImageView.class);
    target.my_name = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'my_name'", TextView.class);
    target.my_job = Utils.findRequiredViewAsType(source, R.id.my_job, "field 'my_job'", TextView.class);
    target.my_num = Utils.findRequiredViewAsType(source, R.id.my_num, "field 'my_num'", TextView.class);
    target.my_bus = Utils.findRequiredViewAsType(source, R.id.my_bus, "field 'my_bus'", RelativeLayout.class);
    target.my_fourbtn = Utils.findRequiredViewAsType(source, R.id.my_fourbtn, "field 'my_fourbtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the old views be collected while the fragment object lives on.
    target.re_setting = null;
    target.re_store = null;
    target.myinfo = null;
    target.my_img = null;
    target.my_name = null;
    target.my_job = null;
    target.my_num = null;
    target.my_bus = null;
    target.my_fourbtn = null;
  }
}
