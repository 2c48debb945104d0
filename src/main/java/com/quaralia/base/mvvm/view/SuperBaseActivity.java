/*
 * Root activity that fixes the page start-up order. `onCreate` installs the view from
 * `createContentView`, then runs `initView`, `initData`, `onInitFinished` and `initListener` in
 * that order, but only when `onPrepare` returns true. `onDestroy` unregisters the activity from
 * the default EventBus if it was registered.
 */
package com.quaralia.base.mvvm.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ui.base.PageLifecycle;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SuperBaseActivity extends AppCompatActivity implements PageLifecycle {
    /**
     * Returns whether the page initialization should run after the content view is set.
     */
    public abstract boolean onPrepare();

    @NotNull
    public abstract View createContentView();

    /**
     * Empty hook that runs between `initData` and `initListener`.
     */
    public void onInitFinished() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.createContentView());
        // Returning false skips all four init steps while keeping the content view.
        if (this.onPrepare()) {
            this.initView();
            this.initData();
            this.onInitFinished();
            this.initListener();
        }
    }

    @Override
    public void onDestroy() {
        // Guarded so that pages which never registered skip the unregister call.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
