/*
 * ButterKnife builds this when ZenraVikFragment.onCreateView binds its root view. The constructor
 * fills tabView, list and ivLoading and throws if any id is missing or has the wrong type. unbind
 * nulls them and may run only once.
 */
package com.zallavo.im.ui.zenravik;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.im.view.zenravik.ExpandTabView;
import com.zallavo.im.view.zenravik.HoleRecyclerView;

/**
 * Binds ZenraVikFragment's views from the given root view and clears them again in unbind.
 */
public class ZenraVikFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind then finds null and throws.
     */
    public ZenraVikFragment target;

    @UiThread
    public ZenraVikFragment_ViewBinding(ZenraVikFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is absent or of another type, and the quoted
        // field name is used in that error message.
        target.tabView = Utils.findRequiredViewAsType(source, R.id.expand_tab_view, "field 'tabView'", ExpandTabView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", HoleRecyclerView.class);
        target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZenraVikFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabView = null;
        target.list = null;
        target.ivLoading = null;
    }
}
