/*
 * Connects SettingFragment to its inflated layout. The constructor looks up each required view,
 * stores it in the matching fragment field, and attaches a debounced click listener that forwards
 * to a fragment handler. It keeps its own reference to each clickable view. unbind uses those
 * references: it clears the fragment fields, detaches each listener and can run only once.
 */
package com.zallavo.im.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.view.SettingItemView;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; a second unbind sees null and throws.
     */
    public SettingFragment target;

    /**
     * Clickable views kept here so unbind can remove their listeners even after the fragment
     * fields are cleared.
     */
    public View scheduleView;
    public View emailView;
    public View taskView;
    public View collectView;
    public View settingView;
    public View debugView;
    public View selfCardView;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        // Each required lookup fails with a message that names the given field when the view is
        // absent or has the wrong type.
        target.tvSelfName = Utils.findRequiredViewAsType(source, R.id.tvSelfName, "field 'tvSelfName'", TextViewFit.class);
        target.tvSelfPos = Utils.findRequiredViewAsType(source, R.id.tvSelfPos, "field 'tvSelfPos'", TextViewFit.class);
        target.aivSelfAvatar = Utils.findRequiredViewAsType(source, R.id.aivSelfAvatar, "field 'aivSelfAvatar'", AvatarImageView.class);
        target.tvSelfCorp = Utils.findRequiredViewAsType(source, R.id.tvSelfCorp, "field 'tvSelfCorp'", TextViewFit.class);
        target.ctSelfCard = Utils.findRequiredViewAsType(source, R.id.ctSelfCard, "field 'ctSelfCard'", ConstraintLayout.class);
        // The view is found first and cast afterwards because the same reference is also stored
        // and given a click listener.
        View view = Utils.findRequiredView(source, R.id.sivSchedule, "field 'sivSchedule' and method 'onSivScheduleClicked'");
        target.sivSchedule = Utils.castView(view, R.id.sivSchedule, "field 'sivSchedule'", SettingItemView.class);
        scheduleView = view;
        // The debouncing listener drops a click that follows another too quickly, so rapid taps do
        // not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSivScheduleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sivEmail, "field 'sivEmail' and method 'onSivEmailClicked'");
        target.sivEmail = Utils.castView(view, R.id.sivEmail, "field 'sivEmail'", SettingItemView.class);
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSivEmailClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sivTask, "field 'sivTask' and method 'onSivTaskClicked'");
        target.sivTask = Utils.castView(view, R.id.sivTask, "field 'sivTask'", SettingItemView.class);
        taskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSivTaskClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sivCollect, "field 'sivCollect' and method 'onSivCollectClicked'");
        target.sivCollect = Utils.castView(view, R.id.sivCollect, "field 'sivCollect'", SettingItemView.class);
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSivCollectClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sivSetting, "field 'sivSetting' and method 'onSivSettingClicked'");
        target.sivSetting = Utils.castView(view, R.id.sivSetting, "field 'sivSetting'", SettingItemView.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSivSettingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.sivDebug, "field 'sivDebug' and method 'onDebugClick'");
        target.sivDebug = Utils.castView(view, R.id.sivDebug, "field 'sivDebug'", SettingItemView.class);
        debugView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDebugClick();
            }
        });
        target.pluginRecyclerView = Utils.findRequiredViewAsType(source, R.id.pluginRecyclerView, "field 'pluginRecyclerView'", RecyclerView.class);
        target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
        // This view gets only a click listener; no fragment field is set from it, and ctSelfCard
        // is bound separately above.
        view = Utils.findRequiredView(source, R.id.cvSelfCard, "method 'onCtSelfCardClicked'");
        selfCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCtSelfCardClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the fragment no longer holds these views after unbind.
        target.tvSelfName = null;
        target.tvSelfPos = null;
        target.aivSelfAvatar = null;
        target.tvSelfCorp = null;
        target.ctSelfCard = null;
        target.sivSchedule = null;
        target.sivEmail = null;
        target.sivTask = null;
        target.sivCollect = null;
        target.sivSetting = null;
        target.sivDebug = null;
        target.pluginRecyclerView = null;
        target.viewSpace = null;

        // Removing the listeners stops these views from calling back into the fragment; each
        // reference is then dropped.
        scheduleView.setOnClickListener(null);
        scheduleView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        taskView.setOnClickListener(null);
        taskView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        debugView.setOnClickListener(null);
        debugView = null;
        selfCardView.setOnClickListener(null);
        selfCardView = null;
    }
}
