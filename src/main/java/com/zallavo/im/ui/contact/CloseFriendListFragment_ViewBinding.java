/*
 * Binds the list field of CloseFriendListFragment to the R.id.list view inside a source view, and
 * sets it back to null on unbind.
 */
package com.zallavo.im.ui.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class CloseFriendListFragment_ViewBinding implements Unbinder {
  public CloseFriendListFragment target;

  @UiThread
  public CloseFriendListFragment_ViewBinding(CloseFriendListFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CloseFriendListFragment target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
