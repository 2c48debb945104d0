/*
 * Links the load-status view and the list in ChatImageListFragment's layout to that fragment's
 * fields. The constructor finds each required view by id and casts it, failing if the view is
 * missing. unbind clears them once.
 */
package com.zallavo.im.ui.chatfile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.LoadStatusView;

import butterknife.internal.Utils;

public class ChatImageListFragment_ViewBinding implements Unbinder {
    public ChatImageListFragment target;

    @UiThread
    public ChatImageListFragment_ViewBinding(ChatImageListFragment target, View source) {
        // Kept so unbind can reach the same fragment; it is set to null there to mark the bindings
        // as cleared.
        this.target = target;

        target.loadstatus = Utils.findRequiredViewAsType(source, R.id.loadstatus, "field 'loadstatus'", LoadStatusView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatImageListFragment target = this.target;
        // A second unbind throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadstatus = null;
        target.list = null;
    }
}
