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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import f.f0.b.a.a.f_2;
import f.f0.b.a.a.g_2;
import f.f0.b.a.a.h_2;
import f.f0.b.a.a.j_2;
import f.f0.b.a.b.b;
import f.f0.b.a.e.d_2;
import f.f0.b.a.e.e_2;

public class CustomRefreshLayout extends SmartRefreshLayout {

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void A(b state) {
        super.A(state);
    }

    @Override
    public void B() {
        super.B();
    }

    @Override
    public j_2 C(boolean noMoreData) {
        // The parent's return value is dropped and this instance is returned, so chained calls
        // stay on this layout. The other overrides that end with "return this" follow the same
        // rule.
        super.C(noMoreData);
        return this;
    }

    @Override
    public j_2 D(boolean enableNoMoreData) {
        super.D(enableNoMoreData);
        return this;
    }

    @Override
    public j_2 E(boolean enableScrollContentWhenLoaded) {
        super.E(enableScrollContentWhenLoaded);
        return this;
    }

    @Override
    public j_2 F(f.f0.b.a.e.b listener) {
        super.F(listener);
        return this;
    }

    @Override
    public j_2 G(d_2 listener) {
        super.G(listener);
        return this;
    }

    @Override
    public j_2 H(e_2 listener) {
        super.H(listener);
        return this;
    }

    // Always installs the custom footer, ignoring the one passed in.
    @Override
    public j_2 I(@NonNull f_2 refreshFooter) {
        // A new CustomRefreshFooter is built on every call from this view's context with no
        // attributes, so each call installs a distinct instance. The parent's return value is
        // passed back unchanged.
        return super.I(new CustomRefreshFooter(getContext(), null));
    }

    @Override
    public j_2 J(@NonNull f_2 refreshFooter, int width, int height) {
        // Unlike I, this overload installs the footer it is given, together with the width and
        // height, so callers that pass a size keep their own footer.
        super.J(refreshFooter, width, height);
        return this;
    }

    // Always installs the custom header, ignoring the one passed in.
    @Override
    public j_2 K(@NonNull g_2 refreshHeader) {
        // As in I, a fresh CustomRefreshHeader is built per call from this view's context with no
        // attributes, and the parent's return value is passed back.
        return super.K(new CustomRefreshHeader(getContext(), null));
    }

    @Override
    public j_2 L(@NonNull g_2 refreshHeader, int width, int height) {
        // Unlike K, the header given here is passed through unchanged along with its width and
        // height.
        super.L(refreshHeader, width, height);
        return this;
    }

    @Override
    public boolean M(float velocity) {
        return super.M(velocity);
    }

    @Override
    public j_2 a(boolean enabled) {
        super.a(enabled);
        return this;
    }

    @Override
    public j_2 b(boolean enabled) {
        super.b(enabled);
        return this;
    }

    @Override
    public j_2 c() {
        super.c();
        return this;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public j_2 d(float translationY) {
        super.d(translationY);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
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
    f_2 getRefreshFooter() {
        return super.getRefreshFooter();
    }

    @Override
    public @Nullable
    g_2 getRefreshHeader() {
        return super.getRefreshHeader();
    }

    @Override
    public @NonNull
    b getState() {
        return super.getState();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return super.isNestedScrollingEnabled();
    }

    @Override
    public ValueAnimator k(int endScrollY, int endDelay, Interpolator interpolator, int duration) {
        return super.k(endScrollY, endDelay, interpolator, duration);
    }

    @Override
    public void l(float translationY) {
        super.l(translationY);
    }

    /**
     * Here the parent's return value is passed straight back rather than replaced with this. The
     * same holds for n, p, q, r, s, u and v.
     */
    @Override
    public j_2 m() {
        return super.m();
    }

    @Override
    public j_2 n(int delayed) {
        return super.n(delayed);
    }

    @Override
    public j_2 o(int delayed, boolean success, boolean noMoreData) {
        super.o(delayed, success, noMoreData);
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
    public j_2 p(boolean enabled) {
        return super.p(enabled);
    }

    @Override
    public j_2 q() {
        return super.q();
    }

    @Override
    public j_2 r() {
        return super.r();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public j_2 s(int delayed) {
        return super.s(delayed);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setStateDirectLoading(boolean checkNoMoreData) {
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
    public void setViceState(b state) {
        super.setViceState(state);
    }

    @Override
    public j_2 t(int updateDelay, boolean skip, Boolean noMoreData) {
        super.t(updateDelay, skip, noMoreData);
        return this;
    }

    @Override
    public j_2 u(boolean enable) {
        return super.u(enable);
    }

    @Override
    public j_2 v() {
        return super.v();
    }

    @Override
    public boolean w(int proportion) {
        return super.w(proportion);
    }

    @Override
    public boolean x(boolean checkNoMoreData) {
        return super.x(checkNoMoreData);
    }

    @Override
    public boolean y(boolean checkFooter, h_2 onLoadMoreListener) {
        return super.y(checkFooter, onLoadMoreListener);
    }

    @Override
    public void z(float spinner) {
        super.z(spinner);
    }
}
