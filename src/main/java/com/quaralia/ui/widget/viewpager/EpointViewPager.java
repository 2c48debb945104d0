package com.quaralia.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging by swipe can be turned off (setCanSlide(false)); pages then change only
 * from code, e.g. by a tab click.
 */
public class EpointViewPager extends ViewPager {
    private boolean canSlide = true;

    public EpointViewPager(Context context) {
        super(context);
    }

    public EpointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(Boolean canSlide) {
        this.canSlide = canSlide != null && canSlide;
    }

    public boolean isCanSlide() {
        return canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlide && super.onTouchEvent(ev);
    }
}
