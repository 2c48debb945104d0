/*
 * Links ChooseResultActivity's rvMember and sideBar fields to views found by id under a given
 * root, and unbind sets them back to null. findRequiredViewAsType throws when a view is missing or
 * has another type, so the constructor fails rather than leaving a field empty.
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

public class ChooseResultActivity_ViewBinding implements Unbinder {

    public ChooseResultActivity target = null;

    @UiThread
    public ChooseResultActivity_ViewBinding(ChooseResultActivity target, View view) {
        this.target = target;
        target.rvMember = Utils.findRequiredViewAsType(view, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(view, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChooseResultActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvMember = null;
        target.sideBar = null;
    }
}
