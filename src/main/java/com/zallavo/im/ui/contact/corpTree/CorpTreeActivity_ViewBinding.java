/*
 * Binds the activity's content and search layouts and wires the search layout's click to search(),
 * then undoes both on unbind.
 */
package com.zallavo.im.ui.contact.corpTree;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class CorpTreeActivity_ViewBinding implements Unbinder {
    public CorpTreeActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    public View searchView;

    @UiThread
    public CorpTreeActivity_ViewBinding(CorpTreeActivity target, View source) {
        this.target = target;

        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
        searchView = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'search'");
        target.llSearch = Utils.castView(searchView, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        // Butter Knife's debouncing listener drops clicks that follow too quickly on a previous
        // one, so a quick double tap starts one search.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CorpTreeActivity target = this.target;
        // A binding can be cleared only once, and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutContent = null;
        target.llSearch = null;

        // Removing the listener releases its reference to the activity held through the captured
        // target.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
