/*
 * Looks up the activity's RecyclerView by id and stores it in the activity's userList field, then
 * clears that field again on unbind.
 */
package com.zallavo.im.ui.jsapi;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class UserListActivity_ViewBinding implements Unbinder {
    public UserListActivity target;

    @UiThread
    public UserListActivity_ViewBinding(UserListActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserListActivity_ViewBinding(UserListActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView, so
        // a layout mismatch fails at bind time.
        target.userList = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'userList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserListActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // passing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.userList = null;
    }
}
