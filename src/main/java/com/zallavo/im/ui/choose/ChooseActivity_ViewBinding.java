/*
 * Binds ChooseActivity's views from a source view and wires three of them to activity methods.
 * Each required lookup fails at bind time if the id is missing or the view has the wrong type; the
 * description string names the field or method involved. The clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners. unbind nulls every bound field on
 * the activity. A second unbind throws because target is already null.
 */
package com.zallavo.im.ui.choose;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, and that null marks the binding as cleared.
     */
    public ChooseActivity target;

    /**
     * Held only so unbind can remove its click listener; the same applies to the two fields below.
     */
    public View tvChooseResultView;

    public View chooseSizeView;

    public View llSearchView;

    @UiThread
    public ChooseActivity_ViewBinding(ChooseActivity target, View source) {
        this.target = target;

        target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fragment_content, "field 'fragmentContent'", FrameLayout.class);
        target.resultBar = Utils.findRequiredViewAsType(source, R.id.result_bar, "field 'resultBar'", RelativeLayout.class);
        target.chooseResultList = Utils.findRequiredViewAsType(source, R.id.choose_result_list, "field 'chooseResultList'", RecyclerView.class);
        target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", FrameLayout.class);
        View view;
        // The description mentions both the field and the click method, so a missing view reports
        // both in its error.
        view = Utils.findRequiredView(source, R.id.tv_choose_result, "field 'tvChooseResult' and method 'showChooseResultList'");
        target.tvChooseResult = Utils.castView(view, R.id.tv_choose_result, "field 'tvChooseResult'", TextView.class);
        tvChooseResultView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to
        // showChooseResultList.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showChooseResultList();
            }
        });
        view = Utils.findRequiredView(source, R.id.choose_size, "field 'chooseSize' and method 'submitChooseItems'");
        target.chooseSize = Utils.castView(view, R.id.choose_size, "field 'chooseSize'", TextView.class);
        chooseSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submitChooseItems();
            }
        });
        target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
        // llSearch is bound as a plain View, so no cast step is needed, unlike the TextViews
        // above.
        view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'llSearchClick'");
        target.llSearch = view;
        llSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.llSearchClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseActivity target = this.target;
        // Guards against a double unbind, since the fields below would otherwise be dereferenced
        // after being nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.fragmentContent = null;
        target.resultBar = null;
        target.chooseResultList = null;
        target.searchContent = null;
        target.tvChooseResult = null;
        target.chooseSize = null;
        target.etSearchContent = null;
        target.llSearch = null;

        // The listeners are removed because each anonymous listener captures the activity through
        // target.
        tvChooseResultView.setOnClickListener(null);
        tvChooseResultView = null;
        chooseSizeView.setOnClickListener(null);
        chooseSizeView = null;
        llSearchView.setOnClickListener(null);
        llSearchView = null;
    }
}
