/*
 * Binds and releases the recycler view of GroupListFragment: the constructor looks up
 * R.id.recycler_list in the inflated root and stores it on the fragment, and unbind clears that
 * field together with its own target.
 */
package com.zallavo.im.ui.chat.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class GroupListFragment_ViewBinding
implements Unbinder {
    public GroupListFragment target;

    @UiThread
    public GroupListFragment_ViewBinding(GroupListFragment groupListFragment, View rootView) {
        this.target = groupListFragment;
        groupListFragment.recyclerList = Utils.findRequiredViewAsType(rootView, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupListFragment groupListFragment = this.target;
        // A second unbind finds target already null and throws.
        if (groupListFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        groupListFragment.recyclerList = null;
    }
}
