/*
 * Connects EditStoreActivity's six view fields to the views with matching ids, and clears them
 * again on unbind.
 */
package com.welretra.shanghaixyyd.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.shanghaixyyd.R;

public class EditStoreActivity_ViewBinding implements Unbinder {
  private EditStoreActivity target;

  /**
   * Looks the views up in the activity window's decor view, so it must run after setContentView
   * has set the layout.
   */
  @UiThread
  public EditStoreActivity_ViewBinding(EditStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditStoreActivity_ViewBinding(EditStoreActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, rather than leaving
    // the field null.
    target.editstore_back = Utils.findRequiredViewAsType(source, R.id.editstore_back, "field 'editstore_back'", ImageView.class);
    target.editstore_refresh = Utils.findRequiredViewAsType(source, R.id.editstore_refresh, "field 'editstore_refresh'", ImageView.class);
    target.editstore_online = Utils.findRequiredViewAsType(source, R.id.editstore_online, "field 'editstore_online'", TextView.class);
    target.store_list = Utils.findRequiredViewAsType(source, R.id.store_list, "field 'store_list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.storeedit_no = Utils.findRequiredViewAsType(source, R.id.storeedit_no, "field 'storeedit_no'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditStoreActivity target = this.target;
    // The first unbind clears target, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views once unbound.
    target.editstore_back = null;
    target.editstore_refresh = null;
    target.editstore_online = null;
    target.store_list = null;
    target.swipeRefreshLayout = null;
    target.storeedit_no = null;
  }
}
