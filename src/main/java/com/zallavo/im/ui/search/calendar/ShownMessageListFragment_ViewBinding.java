/*
 * Butter Knife binder for the week message fragment. The constructor looks up the list and
 * week_view in the inflated root and assigns them to the fragment, and unbind clears both fields
 * and drops the target.
 */
package com.zallavo.im.ui.search.calendar;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.calendar.WeekPager;

public class ShownMessageListFragment_ViewBinding implements Unbinder {
    public ShownMessageListFragment target;

    @UiThread
    public ShownMessageListFragment_ViewBinding(ShownMessageListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.weekView = Utils.findRequiredViewAsType(source, R.id.week_view, "field 'weekView'", WeekPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShownMessageListFragment target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.weekView = null;
    }
}
