/*
 * Root fragment that sets up its view from `createContentView` and runs page initialization either
 * eagerly or lazily. In eager mode, `onViewCreated` runs `initView`, `initData`, `onInitFinished`
 * and `initListener` right after `bindViews`. When `isLazy` is true, the same steps wait for
 * `onResume` and run only if `viewCreated` and `firstLoad` are both set. The two flags are shared
 * between `onViewCreated` and `onResume`. `onDestroy` unregisters the fragment from the default
 * EventBus if it was registered.
 */
package com.quaralia.base.mvvm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ui.base.PageLifecycle;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SuperBaseFragment extends Fragment implements PageLifecycle {
    /**
     * Set by the first `onViewCreated` and never reset in this class, so it only gates the lazy
     * path until a view exists.
     */
    public boolean viewCreated;
    /**
     * Cleared only after the lazy init runs. Set again on each onViewCreated, so lazy init runs
     * once for every view that is created.
     */
    public boolean firstLoad = true;

    public void onInitFinished() {
    }

    @NotNull
    public abstract View createContentView();

    /**
     * When true, initialization is deferred to the first onResume after the view is created.
     */
    public boolean isLazy() {
        return false;
    }

    public abstract void bindViews();

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflater and container are not used; the view comes entirely from
        // `createContentView`.
        return this.createContentView();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs for every new view in both modes, before any init step.
        this.bindViews();
        if (!this.isLazy()) {
            this.initView();
            this.initData();
            this.onInitFinished();
            this.initListener();
        }

        // Reset even in eager mode, where it has no effect because `onResume` also checks
        // `isLazy`.
        this.firstLoad = true;
        this.viewCreated = true;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, in lazy mode a view is created and the first `onResume` runs init and
        // clears `firstLoad`, so later resumes skip it. A new view resets `firstLoad`, and its
        // next `onResume` runs init again.
        if (this.isLazy() && this.firstLoad && this.viewCreated) {
            this.initView();
            this.initData();
            this.onInitFinished();
            this.initListener();
            this.firstLoad = false;
        }
    }
}
