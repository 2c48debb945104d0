/*
 * Binds ClusterListActivity's RecyclerView field to the view with id list and clears it again on
 * unbind, acting as the ButterKnife Unbinder for that activity.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class ClusterListActivity_ViewBinding implements Unbinder {
    public ClusterListActivity target;

    @UiThread
    public ClusterListActivity_ViewBinding(ClusterListActivity target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClusterListActivity target = this.target;
        // A second unbind call fails fast, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
