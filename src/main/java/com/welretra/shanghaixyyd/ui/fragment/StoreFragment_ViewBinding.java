/*
 * Has only the two-argument constructor, so the fragment must pass the view it inflated. Every
 * field is resolved against that root and cast, and a missing id or mismatched type throws at bind
 * time. BaseMvpFragment binds before calling initWidget and unbinds in onDestroyView. These fields
 * are therefore usable from initWidget until the view is destroyed, and null after that.
 */
package com.welretra.shanghaixyyd.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.view.RoundAngleImageView;

/**
 * Binds StoreFragment's six view fields in the inflated layout (BaseMvpFragment calls
 * ButterKnife.bind(this, root)) and clears them again on unbind.
 */
public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  @UiThread
  public StoreFragment_ViewBinding(StoreFragment target, View source) {
    this.target = target;

    target.store_menu = Utils.findRequiredViewAsType(source, R.id.store_menu, "field 'store_menu'", ImageView.class);
    target.store_img = Utils.findRequiredViewAsType(source, R.id.store_img, "field 'store_img'", RoundAngleImageView.class);
    target.store_name = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'store_name'", TextView.class);
    target.store_add = Utils.findRequiredViewAsType(source, R.id.store_add, "field 'store_add'", TextView.class);
    target.store_list = Utils.findRequiredViewAsType(source, R.id.store_list, "field 'store_list'", RecyclerView.class);
    // The field name differs from its id: swipeRefreshLayout is looked up as R.id.refresh.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFragment target = this.target;
    // Throws on a second unbind; BaseMvpFragment avoids this by nulling its unbinder after the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store_menu = null;
    target.store_img = null;
    target.store_name = null;
    target.store_add = null;
    target.store_list = null;
    target.swipeRefreshLayout = null;
  }
}
