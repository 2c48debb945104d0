/*
 * Binds SearchActivity's search field and cancel button from a root view and undoes both on
 * unbind. The cancel view is kept so unbind can detach its listener. The cleared target marks the
 * binding as spent, so a second unbind throws IllegalStateException.
 */
package com.zallavo.im.ui.search;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class SearchActivity_ViewBinding implements Unbinder {
    public SearchActivity target;

    public View cancelView;

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'cancel'");
        cancelView = view;
        // DebouncingOnClickListener suppresses clicks that follow immediately after one another,
        // so a quick double tap calls cancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
