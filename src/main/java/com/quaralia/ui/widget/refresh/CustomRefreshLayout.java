/*
 * Wraps the scrolling refresh/load-more layout it extends and forwards nearly every call to it
 * unchanged. Each override calls the parent method of the same name with the same arguments,
 * except the single-argument setRefreshHeader and setRefreshFooter, which swap in a
 * CustomRefreshHeader or CustomRefreshFooter built from this view's context. Builder-style methods
 * either return this or return the parent's result, so a chain keeps going on this layout or on
 * whatever the parent handed back. setHasMoreData adds a positive-sense flag that inverts into
 * setNoMoreData.
 */
package com.quaralia.ui.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Touch, drawing, measuring, layout and nested-scrolling callbacks are forwarded with their
 * arguments untouched, so the parent's gesture and spinner handling runs as it would without this
 * subclass.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {

    /**
     * Code-only constructor, with no XML attributes passed to the parent.
     */
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Android layout inflation uses this two-argument form, and the XML attributes go straight to
     * the parent.
     */
    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyStateChanged(RefreshState state) {
        super.notifyStateChanged(state);
    }

    @Override
    public void overSpinner() {
        super.overSpinner();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        // setHasMoreData at the bottom also routes through this override, so both entry points
        // reach the parent with the same flag.
        super.setNoMoreData(noMoreData);
        // Returning this instead of the parent's value keeps a builder chain on this layout.
        // setEnableFooterFollowWhenNoMoreData, setEnableScrollContentWhenLoaded,
        // setEnableLoadMore, setEnableRefresh, closeHeaderOrFooter and setHeaderInsetStart follow
        // the same pattern.
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enableNoMoreData) {
        super.setEnableFooterFollowWhenNoMoreData(enableNoMoreData);
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enableScrollContentWhenLoaded) {
        super.setEnableScrollContentWhenLoaded(enableScrollContentWhenLoaded);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // The listener is handed over unchanged, and this, not the parent's result, comes back.
        // The refresh and combined refresh-load-more setters below do the same.
        super.setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        super.setOnRefreshLoadMoreListener(listener);
        return this;
    }

    // Always installs the custom footer, ignoring the one passed in.
    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter refreshFooter) {
        return super.setRefreshFooter(new CustomRefreshFooter(getContext(), null));
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter refreshFooter, int width, int height) {
        // Unlike setRefreshFooter(footer), this overload installs the footer it is given, together with the width and
        // height, so callers that pass a size keep their own footer.
        super.setRefreshFooter(refreshFooter, width, height);
        return this;
    }

    // Always installs the custom header, ignoring the one passed in.
    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader refreshHeader) {
        // As in setRefreshFooter, a fresh CustomRefreshHeader is built per call from this view's context with no
        // attributes, and the parent's return value is passed back.
        return super.setRefreshHeader(new CustomRefreshHeader(getContext(), null));
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader refreshHeader, int width, int height) {
        // Unlike setRefreshHeader(header), the header given here is passed through unchanged along with its width and
        // height.
        super.setRefreshHeader(refreshHeader, width, height);
        return this;
    }

    @Override
    public boolean startFlingIfNeed(float velocity) {
        // The velocity and the parent's boolean pass through untouched, so whatever the parent
        // decides about starting a fling stands.
        return super.startFlingIfNeed(velocity);
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // The enable flag is passed through, and the method returns this so a caller can keep
        // chaining setters.
        super.setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        super.setEnableRefresh(enabled);
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        // The parent closes whichever of header or footer is open, and this is returned for
        // chaining.
        super.closeHeaderOrFooter();
        return this;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public RefreshLayout setHeaderInsetStart(float translationY) {
        super.setHeaderInsetStart(translationY);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The parent's boolean is returned as is, so whether the touch sequence is consumed
        // depends only on the parent's handling.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    public @NonNull
    ViewGroup getLayout() {
        return super.getLayout();
    }

    @Override
    public int getNestedScrollAxes() {
        return super.getNestedScrollAxes();
    }

    @Override
    public @Nullable
    RefreshFooter getRefreshFooter() {
        return super.getRefreshFooter();
    }

    @Override
    public @Nullable
    RefreshHeader getRefreshHeader() {
        return super.getRefreshHeader();
    }

    @Override
    public @NonNull
    RefreshState getState() {
        return super.getState();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return super.isNestedScrollingEnabled();
    }

    @Override
    public ValueAnimator animSpinner(int endScrollY, int endDelay, Interpolator interpolator, int duration) {
        // All four arguments reach the parent in the same order, and the ValueAnimator it returns
        // is handed back to the caller as is.
        return super.animSpinner(endScrollY, endDelay, interpolator, duration);
    }

    @Override
    public void moveSpinnerInfinitely(float translationY) {
        super.moveSpinnerInfinitely(translationY);
    }

    /**
     * Here the parent's return value is passed straight back rather than replaced with this. The
     * same holds for the other finish calls and the setters below that return the parent's value.
     */
    @Override
    public RefreshLayout finishLoadMore() {
        return super.finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        // Like the no-argument form, this returns the parent's value instead of this.
        return super.finishLoadMore(delayed);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // Unlike the zero- and one-argument finishLoadMore forms, this one returns this after
        // forwarding delay, success and noMoreData.
        super.finishLoadMore(delayed, success, noMoreData);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        super.onStopNestedScroll(target);
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // The parent's return value comes back directly, so the chain continues on whatever object
        // the parent returns.
        return super.setEnableAutoLoadMore(enabled);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // The parent's result is passed back unchanged.
        return super.finishLoadMoreWithNoMoreData();
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The parent's return value is passed straight back, as with the delayed form below.
        return super.finishRefresh();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return super.finishRefresh(delayed);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setStateDirectLoading(boolean checkNoMoreData) {
        // The checkNoMoreData flag is forwarded as given. The same holds for setStateLoading, and
        // setStateRefreshing forwards its fromFling flag the same way.
        super.setStateDirectLoading(checkNoMoreData);
    }

    @Override
    public void setStateLoading(boolean checkNoMoreData) {
        super.setStateLoading(checkNoMoreData);
    }

    @Override
    public void setStateRefreshing(boolean fromFling) {
        super.setStateRefreshing(fromFling);
    }

    @Override
    public void setViceState(RefreshState state) {
        super.setViceState(state);
    }

    @Override
    public RefreshLayout finishRefresh(int updateDelay, boolean skip, Boolean noMoreData) {
        // noMoreData is a boxed Boolean and reaches the parent as given, including null. Unlike
        // the shorter finishRefresh forms, this overload returns this.
        super.finishRefresh(updateDelay, skip, noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enable) {
        // The parent's value is returned, not this.
        return super.setEnableOverScrollDrag(enable);
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        // The parent's value is returned, not this. The flag this resets is the one setNoMoreData
        // and setHasMoreData set.
        return super.resetNoMoreData();
    }

    @Override
    public boolean interceptAnimatorByAction(int proportion) {
        // The proportion argument and the parent's boolean answer pass through unchanged.
        return super.interceptAnimatorByAction(proportion);
    }

    @Override
    public boolean isEnableRefreshOrLoadMore(boolean checkNoMoreData) {
        return super.isEnableRefreshOrLoadMore(checkNoMoreData);
    }

    @Override
    public boolean isEnableTranslationContent(boolean checkFooter, RefreshComponent onLoadMoreListener) {
        // Both arguments are forwarded in order, and the parent's boolean comes back unchanged.
        return super.isEnableTranslationContent(checkFooter, onLoadMoreListener);
    }

    @Override
    public void animSpinnerBounce(float spinner) {
        super.animSpinnerBounce(spinner);
    }

    /** The list below has more pages to load (false shows the footer's no-more-data state). */
    public void setHasMoreData(boolean hasMoreData) {
        // The flag is inverted before the override above is called. For example,
        // setHasMoreData(true) calls setNoMoreData(false), and setHasMoreData(false) calls
        // setNoMoreData(true). The layout returned by setNoMoreData is discarded because this
        // method is void.
        setNoMoreData(!hasMoreData);
    }
}
