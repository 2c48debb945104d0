/*
 * Binds four fields of ContactListFragment (the list, side bar, search row and search edit box) to
 * their views in a given source view, and sets them back to null on unbind.
 */
package com.zallavo.im.ui.contact;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.AutoFocusEditText;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

public class ContactListFragment_ViewBinding implements Unbinder {
  public ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the view is missing or of another type, so
    // the layout must contain all four ids.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.menuSearchEdit = Utils.findRequiredViewAsType(source, R.id.menu_search_edit, "field 'menuSearchEdit'", AutoFocusEditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.sideBar = null;
    target.llSearch = null;
    target.menuSearchEdit = null;
  }
}
