/*
 * Looks up the RecyclerView with id list in the source view and assigns it to the activity's list
 * field. unbind clears that field and drops the target, so a second unbind finds no target and
 * throws IllegalStateException.
 */
package com.zallavo.im.ui.corpTree;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class MyDeptListActivity_ViewBinding implements Unbinder {
  public MyDeptListActivity target;

  @UiThread
  public MyDeptListActivity_ViewBinding(MyDeptListActivity target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeptListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.list = null;
  }
}
