/*
 * Binds the fragment's list, side bar, search container and search edit fields to the views with
 * matching ids under the given root. Binding fails with the quoted field name if a view is missing
 * or of the wrong type. unbind sets all four fields back to null.
 */
package com.zallavo.im.ui.contact.crosscloud;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.AutoFocusEditText;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

public class CrossCloudConnectionListFragment_ViewBinding implements Unbinder {
    public CrossCloudConnectionListFragment target;

    @UiThread
    public CrossCloudConnectionListFragment_ViewBinding(CrossCloudConnectionListFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", EasyRecyclerViewSidebar.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        target.menuSearchEdit = Utils.findRequiredViewAsType(source, R.id.menu_search_edit, "field 'menuSearchEdit'", AutoFocusEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CrossCloudConnectionListFragment target = this.target;
        // A second unbind throws, because the first one already cleared target; target is cleared
        // before the fields so this check trips on any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.sideBar = null;
        target.llSearch = null;
        target.menuSearchEdit = null;
    }
}
