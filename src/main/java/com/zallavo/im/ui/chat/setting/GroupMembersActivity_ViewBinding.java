/*
 * Looks up three views of a GroupMembersActivity by id in the source view and stores them,
 * type-checked, in the activity's fields. unbind later sets those fields back to null so the
 * activity stops referring to its views; it can run only once.
 */
package com.zallavo.im.ui.chat.setting;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import butterknife.internal.Utils;

public class GroupMembersActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null here is what marks the bindings as
     * already released.
     */
    public GroupMembersActivity target;

    @UiThread
    public GroupMembersActivity_ViewBinding(GroupMembersActivity target, View source) {
        this.target = target;

        target.rvGroupMember = Utils.findRequiredViewAsType(source, R.id.rv_group_member, "field 'rvGroupMember'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
        target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupMembersActivity target = this.target;
        // A second unbind fails immediately instead of silently nulling fields on an activity that
        // is no longer tracked.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvGroupMember = null;
        target.sideBar = null;
        target.searchContent = null;
    }
}
