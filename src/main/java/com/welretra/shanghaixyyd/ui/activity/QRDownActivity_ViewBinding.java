/*
 * Binds the two image views of QRDownActivity from a source view and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as that source, and unbind may run
 * only once: a second call throws IllegalStateException.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class QRDownActivity_ViewBinding implements Unbinder {
  private QRDownActivity target;

  @UiThread
  public QRDownActivity_ViewBinding(QRDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRDownActivity_ViewBinding(QRDownActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or is not an ImageView, naming
    // the field in the message.
    target.qrdown_back = Utils.findRequiredViewAsType(source, R.id.qrdown_back, "field 'qrdown_back'", ImageView.class);
    target.qrdown_code = Utils.findRequiredViewAsType(source, R.id.qrdown_code, "field 'qrdown_code'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRDownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrdown_back = null;
    target.qrdown_code = null;
  }
}
