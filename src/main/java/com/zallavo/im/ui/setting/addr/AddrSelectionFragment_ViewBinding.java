/*
 * Binds the fragment's region RecyclerView from the inflated layout into rvAddrSelection, failing
 * fast if the id is missing, and clears that field again on unbind.
 */
package com.zallavo.im.ui.setting.addr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class AddrSelectionFragment_ViewBinding implements Unbinder {
  public AddrSelectionFragment target;

  @UiThread
  public AddrSelectionFragment_ViewBinding(AddrSelectionFragment target, View source) {
    this.target = target;

    target.rvAddrSelection = Utils.findRequiredViewAsType(source, R.id.rv_addr_selection, "field 'rvAddrSelection'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrSelectionFragment target = this.target;
    // A second unbind throws, since the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAddrSelection = null;
  }
}
