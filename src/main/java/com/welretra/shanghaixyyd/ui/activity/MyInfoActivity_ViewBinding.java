/*
 * Binds the views of the shop owner's profile screen into eight fields of MyInfoActivity and
 * releases them again. The constructor looks up each view by id under a source view, checks its
 * type and assigns it to the matching activity field. unbind() clears the stored activity first
 * and then nulls every field, so it can succeed only once per binding object.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws when a view with this id is absent or has a different
    // type; the quoted field name goes into that error message.
    target.myinfo_back = Utils.findRequiredViewAsType(source, R.id.myinfo_back, "field 'myinfo_back'", ImageView.class);
    target.myinfo_ok = Utils.findRequiredViewAsType(source, R.id.myinfo_ok, "field 'myinfo_ok'", TextView.class);
    target.myinfo_img = Utils.findRequiredViewAsType(source, R.id.myinfo_img, "field 'myinfo_img'", RoundAngleImageView.class);
    target.myinfo_name_del = Utils.findRequiredViewAsType(source, R.id.myinfo_name_del, "field 'myinfo_name_del'", ImageView.class);
    target.myinfo_name_et = Utils.findRequiredViewAsType(source, R.id.myinfo_name_et, "field 'myinfo_name_et'", EditText.class);
    target.myinfo_job = Utils.findRequiredViewAsType(source, R.id.myinfo_job, "field 'myinfo_job'", TextView.class);
    target.myinfo_num = Utils.findRequiredViewAsType(source, R.id.myinfo_num, "field 'myinfo_num'", TextView.class);
    target.myinfo_channel = Utils.findRequiredViewAsType(source, R.id.myinfo_channel, "field 'myinfo_channel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second call finds target already null and throws here instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myinfo_back = null;
    target.myinfo_ok = null;
    target.myinfo_img = null;
    target.myinfo_name_del = null;
    target.myinfo_name_et = null;
    target.myinfo_job = null;
    target.myinfo_num = null;
    target.myinfo_channel = null;
  }
}
