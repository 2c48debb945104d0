/*
 * Binds the department list RecyclerView by id and clears it on unbind. The constructor fails if
 * rv_dept is missing, and a second unbind throws IllegalStateException.
 */
package com.zallavo.im.ui.common;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class DeptSelectedActivity_ViewBinding implements Unbinder {
  public DeptSelectedActivity target;

  @UiThread
  public DeptSelectedActivity_ViewBinding(DeptSelectedActivity target, View source) {
    this.target = target;

    target.rvDept = Utils.findRequiredViewAsType(source, R.id.rv_dept, "field 'rvDept'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so the view field can still be cleared after the binding field is
    // nulled.
    DeptSelectedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDept = null;
  }
}
