/*
 * ButterKnife builds this when ZenraVikSortActivity.onCreate calls ButterKnife.bind(this), passing
 * the activity's decor view as source. The constructor throws if list_sort is missing or is not a
 * RecyclerView.
 */
package com.zallavo.im.ui.zenravik;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

/**
 * Binds listSort for ZenraVikSortActivity and clears it in unbind.
 */
public class ZenraVikSortActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    public ZenraVikSortActivity target;

    @UiThread
    public ZenraVikSortActivity_ViewBinding(ZenraVikSortActivity target, View source) {
        this.target = target;

        target.listSort = Utils.findRequiredViewAsType(source, R.id.list_sort, "field 'listSort'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZenraVikSortActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listSort = null;
    }
}
