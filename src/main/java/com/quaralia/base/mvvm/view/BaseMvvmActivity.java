/*
 * Adds ViewModel wiring to the control activity. `viewModelLazy` returns a Lazy that, on first
 * read, fetches the ViewModel from a `ViewModelProvider` scoped to this activity and then
 * subscribes the activity to the ViewModel's page state and refresh state. Page state drives the
 * root `MultiStateView`, and refresh state ends the pull-to-refresh as a success or a failure.
 * Observation is tied to the activity's lifecycle.
 */
package com.quaralia.base.mvvm.view;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ui.state.PageState;
import ui.state.RefreshState;
import ui.viewmodel.LoadingViewModel;
import com.quaralia.base.mvvm.widget.MultiStateView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * mvvm封装的activity
 */
public abstract class BaseMvvmActivity extends BaseControlActivity {
    /**
     * Forwards each emitted page state straight to the root binding's state view.
     */
    public static final void applyViewState(BaseMvvmActivity activity, PageState it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        MultiStateView stateView = activity.getRootBinding().stateView;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        stateView.setCurrentViewState(it);
    }

    public static final void applyLoadStatus(BaseMvvmActivity activity, RefreshState refreshState) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only SUCCESS and FAILED finish the refresh; any other value leaves the refresh layout as
        // it is.
        if (refreshState == RefreshState.SUCCESS) {
            activity.getRootBinding().refreshLayout.finishRefresh(true);
        } else if (refreshState == RefreshState.FAILED) {
            activity.getRootBinding().refreshLayout.finishRefresh(false);
        }

    }

    @NotNull
    public final <T extends LoadingViewModel> Lazy<T> viewModelLazy(@NotNull Function0<Class<T>> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        final class ViewModelInitializer extends Lambda<T> implements Function0<T> {
            ViewModelInitializer() {
                super(0);
            }

            @Override
            @NotNull
            public final T invoke() {
                ViewModel viewModel = new ViewModelProvider(BaseMvvmActivity.this).get(initializer.invoke());
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this)[initializer.invoke()]");
                LoadingViewModel model = (LoadingViewModel) viewModel;
                // Observers are attached exactly once per Lazy, because its supplier runs only on
                // the first read.
                observeViewModel(BaseMvvmActivity.this, model);
                return (T) model;
            }
        }
        return LazyKt.lazy(new ViewModelInitializer());
    }

    public final void observeLiveData(LoadingViewModel viewModel) {
        // Bound to this activity as LifecycleOwner, so LiveData delivers only while it is started
        // and drops the observers on destroy.
        viewModel.getPageState().observe(this, pageState -> applyViewState(this, pageState));
        viewModel.getRefreshState().observe(this, refreshState -> applyLoadStatus(this, refreshState));
    }

    public static final void observeViewModel(BaseMvvmActivity activity, LoadingViewModel it) {
        activity.observeLiveData(it);
    }
}
