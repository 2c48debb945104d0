/*
 * Binds ExtContactSearchActivity's searchIcon, searchText, llSearchPlace and contentLayout fields
 * to their views, and routes taps on the search hint row to onSearch and taps on txt_cancel to
 * cancel. Both click targets are kept in fields so unbind can detach their listeners. unbind sets
 * the activity fields to null, removes both listeners and fails on a second call.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class ExtContactSearchActivity_ViewBinding implements Unbinder {
    public ExtContactSearchActivity target;

    public View searchPlaceView;
    public View cancelView;

    @UiThread
    public ExtContactSearchActivity_ViewBinding(final ExtContactSearchActivity target, View source) {
        this.target = target;

        View view;
        target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", TextView.class);
        // ll_search_place is both a field and a click target, so it is looked up once and then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.ll_search_place, "field 'llSearchPlace' and method 'onSearch'");
        target.llSearchPlace = Utils.castView(view, R.id.ll_search_place, "field 'llSearchPlace'", LinearLayout.class);
        searchPlaceView = view;
        // Debounced so rapid repeat taps are dropped; this row is also clicked from code by the
        // keyboard search action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch(p0);
            }
        });
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
        // txt_cancel has no field on the activity; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'cancel'");
        cancelView = view;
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
        ExtContactSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchIcon = null;
        target.searchText = null;
        target.llSearchPlace = null;
        target.contentLayout = null;

        searchPlaceView.setOnClickListener(null);
        searchPlaceView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
