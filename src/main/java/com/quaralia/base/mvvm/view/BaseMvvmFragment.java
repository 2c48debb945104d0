/*
 * Fragment counterpart of the MVVM activity base. `viewModelLazy` returns a Lazy that, on first
 * read, obtains the ViewModel from a `ViewModelProvider` scoped to this fragment and calls
 * `observeLiveData` on it. Page state switches the root `MultiStateView`, and refresh state
 * finishes the pull-to-refresh with success or failure. `observeLiveData` is overridable, so
 * subclasses can add or replace subscriptions.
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

public abstract class BaseMvvmFragment extends BaseControlFragment {
    /**
     * Sets the state view from each emitted page state.
     */
    public static final void applyViewState(BaseMvvmFragment fragment, PageState it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MultiStateView stateView = fragment.getRootBinding().stateView;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        stateView.setCurrentViewState(it);
    }

    public static final void applyLoadStatus(BaseMvvmFragment fragment, RefreshState refreshState) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only SUCCESS and FAILED finish the refresh; other states are ignored.
        if (refreshState == RefreshState.SUCCESS) {
            fragment.getRootBinding().refreshLayout.finishRefresh(true);
        } else if (refreshState == RefreshState.FAILED) {
            fragment.getRootBinding().refreshLayout.finishRefresh(false);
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
                ViewModel viewModel = new ViewModelProvider(BaseMvvmFragment.this).get(initializer.invoke());
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this)[initializer.invoke()]");
                LoadingViewModel model = (LoadingViewModel) viewModel;
                // This calls the overridable instance method, so a subclass override receives
                // every ViewModel created here.
                observeLiveData(model);
                return (T) model;
            }
        }
        return LazyKt.lazy(new ViewModelInitializer());
    }

    public void observeLiveData(@NotNull LoadingViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // The fragment itself is the LifecycleOwner, so delivery follows the fragment's lifecycle
        // rather than its view's.
        viewModel.getPageState().observe(this, pageState -> applyViewState(this, pageState));
        viewModel.getRefreshState().observe(this, refreshState -> applyLoadStatus(this, refreshState));
    }
}
