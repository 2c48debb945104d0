/*
 * Binds the fragment's list and sidebar fields to views from the given root, and clears them again
 * on unbind.
 */
package com.zallavo.im.ui.contact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

public class FollowListFragment_ViewBinding implements Unbinder {
    public FollowListFragment target;

    @UiThread
    public FollowListFragment_ViewBinding(FollowListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has the wrong type, naming the field in the
        // message.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowListFragment target = this.target;
        // One target per binding: a second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.sideBar = null;
    }
}
