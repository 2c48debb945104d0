/*
 * Connects taps on the search_layout view of ExtContactAddIndexActivity to its startSearch method,
 * and removes that listener on unbind.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class ExtContactAddIndexActivity_ViewBinding implements Unbinder {
    public ExtContactAddIndexActivity target;

    public View searchLayout;

    @UiThread
    public ExtContactAddIndexActivity_ViewBinding(final ExtContactAddIndexActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.search_layout, "method 'startSearch'");
        searchLayout = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the search
        // screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startSearch(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding twice throws; the first call sets both target and the stored view to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        searchLayout.setOnClickListener(null);
        searchLayout = null;
    }
}
