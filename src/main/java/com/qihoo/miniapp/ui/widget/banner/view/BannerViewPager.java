/*
 * ViewPager whose touch handling can be switched off. While scrollable is false, or while the
 * current item is 0 and no child views exist, both the intercept and touch callbacks return false,
 * so swipes are neither captured nor consumed. scrollable is a public field and can be set
 * directly or through setScrollable.
 */
package com.qihoo.miniapp.ui.widget.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context) {
        super(context);
    }

    public boolean scrollable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable || (getCurrentItem() == 0 && getChildCount() == 0)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable || (getCurrentItem() == 0 && getChildCount() == 0)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
