/*
 * Binds ChooseListFragment's views. The constructor, reached through ButterKnife.bind in onCreate,
 * looks up the recycler and the sidebar by id and throws if either is missing or has the wrong
 * type. unbind clears both fields.
 */
package com.zallavo.im.ui.choose;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

public class ChooseListFragment_ViewBinding implements Unbinder {
  public ChooseListFragment target;

  @UiThread
  public ChooseListFragment_ViewBinding(ChooseListFragment target, View source) {
    this.target = target;

    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseListFragment target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMember = null;
    target.sideBar = null;
  }
}
