/*
 * Shows one child view per PageState and switches between them by visibility. State views are
 * inflated from XML attributes in initViews or registered through setStateView, and both put the
 * view into viewMap before adding it. Every addView and addViewInLayout overload then registers
 * the first child not already in viewMap as the CONTENT view. setCurrentViewState notifies the
 * listeners, changes visibilities through setView, and only then records currentState.
 * onAttachedToWindow requires a content view and reapplies the current state, so a layout with no
 * plain child throws when attached.
 */
package com.quaralia.base.mvvm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.base.mvvm.R;

import ui.state.PageState;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiStateView
        extends ConstraintLayout {
    /**
     * Maps each state to its view. An EnumMap iterates in PageState declaration order, which is
     * the order setView and isContentCandidate walk it.
     */
    @NotNull
    public final EnumMap<PageState, View> viewMap = new EnumMap<>(PageState.class);
    /**
     * Callbacks run with the new state on each setCurrentViewState call, in no set order; adding
     * the same function object twice stores it once.
     */
    @NotNull
    public final HashSet<Function1<PageState, Unit>> stateListeners = new HashSet<>();
    /**
     * Starts as CONTENT, so a view attached without any state change shows its content view.
     */
    @NotNull
    public PageState currentState = PageState.CONTENT;

    /**
     * Delegates to initViews with a null attribute set; state views can still be registered later
     * with setStateView.
     */
    public MultiStateView(@NotNull Context context) {
        super(context);
        initViews(null);
    }

    /**
     * Hides non-content views with GONE before adding them, so registering a view does not show it
     * until its state is chosen. For example, setStateView(LOADING, v) while CONTENT is current
     * leaves v hidden. Returns this for chaining.
     */
    @NotNull
    public final MultiStateView setStateView(@NotNull PageState state, @NotNull View view) {
        if (state != PageState.CONTENT) { view.setVisibility(View.GONE); }
        replaceStateView(state, view);
        return this;
    }

    /**
     * Every add overload runs the same check, so whichever one the framework or a caller uses, the
     * first unregistered child becomes the CONTENT view.
     */
    @Override
    public void addView(View child) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        super.addView(child);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        return super.addViewInLayout(child, index, params);
    }

    @Nullable
    public final View getStateView(@Nullable PageState state) { return this.viewMap.get(state); }

    public final void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The TypedArray is recycled at the end. Each state attribute missing from the set yields
        // the -1 default, and no view is inflated for it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int loadingViewResId = a.getResourceId(R.styleable.MultiStateView_loadingView,
            -1);
        if (loadingViewResId > -1) {
            // Inflated without attaching, so the layout params come from this parent. The view is
            // put in viewMap before addView so the addView override does not take it as content.
            View loadingLayout = inflater.inflate(loadingViewResId, this, false);
            this.viewMap.put(PageState.LOADING, loadingLayout);
            addView(loadingLayout, loadingLayout.getLayoutParams());
        }
        int emptyViewResId = a.getResourceId(R.styleable.MultiStateView_emptyView,
            -1);
        if (emptyViewResId > -1) {
            View emptyLayout = inflater.inflate(emptyViewResId, this, false);
            this.viewMap.put(PageState.EMPTY, emptyLayout);
            addView(emptyLayout, emptyLayout.getLayoutParams());
        }
        int networkViewResId = a.getResourceId(R.styleable.MultiStateView_networkErrorView,
            -1);
        if (networkViewResId > -1) {
            View networkErrorLayout = inflater.inflate(networkViewResId, this, false);
            this.viewMap.put(PageState.NETWORK_ERROR, networkErrorLayout);
            addView(networkErrorLayout, networkErrorLayout.getLayoutParams());
        }
        int unknownErrorViewResId = a.getResourceId(R.styleable.MultiStateView_unknownErrorView,
            -1);
        if (unknownErrorViewResId > -1) {
            View unknownErrorLayout = inflater.inflate(unknownErrorViewResId, this, false);
            this.viewMap.put(PageState.UNKNOWN_ERROR, unknownErrorLayout);
            addView(unknownErrorLayout, unknownErrorLayout.getLayoutParams());
        }
        int customResultViewResId = a.getResourceId(R.styleable.MultiStateView_customView,
            -1);
        if (customResultViewResId > -1) {
            View customResultLayout = inflater.inflate(customResultViewResId, this, false);
            this.viewMap.put(PageState.CUSTOM, customResultLayout);
            addView(customResultLayout, customResultLayout.getLayoutParams());
        }
        a.recycle();
    }

    // A child counts as content unless another content view or a state view is already registered for it
    public final boolean isContentCandidate(View view) {
        View contentView = this.viewMap.get(PageState.CONTENT);
        if ((contentView != null) && contentView != view) {
            return false;
        }
        // A view already mapped under any state is rejected, so state views added after being
        // mapped are never taken as content.
        Iterator<PageState> iterator = this.viewMap.keySet().iterator();
        while (iterator.hasNext()) {
            PageState s = iterator.next();
            if (this.viewMap.get(s) == view) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes any view previously held for the state before mapping and adding the new one.
     * Mapping first keeps the addView override from claiming it as content; called with CONTENT,
     * it swaps the content view.
     */
    public final void replaceStateView(PageState state, View view) {
        View existView = this.viewMap.get(state);
        if (existView != null) { removeView(existView); }
        this.viewMap.put(state, view);
        addView(view, view.getLayoutParams());
    }

    @NotNull
    public final PageState getCurrentViewState() { return this.currentState; }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View contentView = this.viewMap.get(PageState.CONTENT);
        if (contentView == null) {
            throw new IllegalArgumentException("Content view is not defined");
        }
        // Going through setCurrentViewState re-notifies listeners with CONTENT; setView returns
        // early if content is already the only visible state view.
        if (this.currentState == PageState.CONTENT) {
            setCurrentViewState(PageState.CONTENT);
        } else {
            // While a non-content state is current, content is INVISIBLE rather than GONE, so
            // it keeps its layout space. The other state views keep their visibility.
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listeners run before visibilities change and before currentState is updated, so a listener
     * calling getCurrentViewState still sees the previous state.
     */
    public final void setCurrentViewState(@NotNull PageState viewState) {
        Iterator<Function1<PageState, Unit>> iterator = this.stateListeners.iterator();
        while (iterator.hasNext()) {
            Function1<PageState, Unit> listener = iterator.next();
            listener.invoke(viewState);
        }
        setView(viewState);
        this.currentState = viewState;
    }

    @Override
    public void addView(View child, int index) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        super.addView(child, index);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (isContentCandidate(child)) { this.viewMap.put(PageState.CONTENT, child); }
        super.addView(child, width, height);
    }

    public MultiStateView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public MultiStateView(@NotNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private final void setView(PageState state) {
        // Nothing to do if the state is already shown; for CONTENT only when no other state view is visible
        if (this.currentState == state) {
            View stateView = this.viewMap.get(state);
            // A current state whose view is not VISIBLE, such as one hidden with GONE by
            // setStateView, falls through and is shown again.
            if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
                if (state != PageState.CONTENT) { return; }
                boolean onlyContentVisible = true;
                for (Map.Entry<PageState, View> entry : this.viewMap.entrySet()) {
                    if (entry.getValue().getVisibility() == View.VISIBLE && entry.getKey() != PageState.CONTENT) {
                        onlyContentVisible = false;
                    }
                }
                if (onlyContentVisible) { return; }
            }
        }
        // Switching to CONTENT turns every other state view INVISIBLE, while switching to any
        // other state turns content and the rest GONE. For example, LOADING gives loading VISIBLE
        // and content GONE.
        Iterator<PageState> iterator = this.viewMap.keySet().iterator();
        while (iterator.hasNext()) {
            PageState s = iterator.next();
            View stateView = this.viewMap.get(s);
            if (stateView == null) {
                continue;
            }
            stateView.setVisibility(s == state ? View.VISIBLE : state == PageState.CONTENT ? View.INVISIBLE : View.GONE);
        }
    }
}
