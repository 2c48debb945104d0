/*
 * Binds the collection list and its swipe refresh layout from the inflated layout into listCollect
 * and refreshLayout, failing fast if either id is absent, and clears both fields on unbind.
 */
package com.zallavo.im.ui.setting.collect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class CollectActivity_ViewBinding implements Unbinder {
  public CollectActivity target;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target, View source) {
    this.target = target;

    target.listCollect = Utils.findRequiredViewAsType(source, R.id.list_collect, "field 'listCollect'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectActivity target = this.target;
    // Unbinding twice throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listCollect = null;
    target.refreshLayout = null;
  }
}
