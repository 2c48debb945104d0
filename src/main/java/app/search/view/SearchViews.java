/*
 * Supplies the searching, failure and empty layouts for a search screen, and only the searching
 * view is inflated lazily and cached. Each loader inflates its layout id using the context read at
 * invoke time.
 */
package app.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class SearchViews {

    /**
     * Public and mutable: loaders read it through getContext when invoked, so replacing it before
     * first access changes the inflating context.
     */
    @NotNull
    public Context context;

    /**
     * Kotlin's default lazy is synchronized, so the first getSearchingView inflates once and later
     * calls return the same View.
     */
    public final Lazy searchingView = LazyKt.lazy(new SearchingViewLoader());

    public SearchViews(@NotNull Context context) {
        this.context = context;
        // the fail and empty views are wrapped lazily but never read
        LazyKt.lazy(new FailViewLoader());
        LazyKt.lazy(new EmptyViewLoader());
    }


    public
    @NotNull
    final Context getContext() {
        return this.context;
    }

    public
    final int getSearchingLayoutId() {
        return com.quaralia.ccim.R.layout.kk_layout_search_searching;
    }

    public
    final View getSearchingView() {
        return (View) searchingView.getValue();
    }

    /**
     * Zero-argument function object: super(0) sets arity 0 to match Function0, and invoke runs on
     * the first read of the lazy value.
     */
    private final class SearchingViewLoader extends Lambda<View> implements Function0<View> {
        public SearchingViewLoader() {
            super(0);
        }

        @Override
        public
        final View invoke() {
            // With a null parent, the root's layout attributes are dropped, and the caller
            // attaches the returned view itself.
            return LayoutInflater.from(getContext()).inflate(SearchViews.this.getSearchingLayoutId(), null);
        }
    }

    public
    final int getFailLayoutId() {
        return com.quaralia.ccim.R.layout.kk_layout_search_fail;
    }

    private final class FailViewLoader extends Lambda<View> implements Function0<View> {
        public FailViewLoader() {
            super(0);
        }

        @Override
        public
        final View invoke() {
            return LayoutInflater.from(getContext()).inflate(SearchViews.this.getFailLayoutId(), null);
        }
    }

    public
    final int getEmptyLayoutId() {
        return com.quaralia.ccim.R.layout.search_commom_empty;
    }

    private final class EmptyViewLoader extends Lambda<View> implements Function0<View> {
        public EmptyViewLoader() {
            super(0);
        }

        @Override
        public
        final View invoke() {
            return LayoutInflater.from(getContext()).inflate(SearchViews.this.getEmptyLayoutId(), null);
        }
    }
}
