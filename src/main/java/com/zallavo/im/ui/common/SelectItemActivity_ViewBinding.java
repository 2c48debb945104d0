/*
 * Butterknife binding that finds the RecyclerView by id for SelectItemActivity and clears it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.zallavo.im.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class SelectItemActivity_ViewBinding implements Unbinder {
  public SelectItemActivity target;

  @UiThread
  public SelectItemActivity_ViewBinding(SelectItemActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks rv_selection or that view is not a RecyclerView.
    target.rvSelection = Utils.findRequiredViewAsType(source, R.id.rv_selection, "field 'rvSelection'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelection = null;
  }
}
