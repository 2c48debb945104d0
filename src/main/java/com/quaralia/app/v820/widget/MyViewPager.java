/*
 * A ViewPager whose swiping is turned off with setCanSlide(false), and which carries a gesture
 * detector whose listener accepts only mostly horizontal scrolls. Both touch overrides just pass
 * to the superclass. The detector is reached only through getMGestureDetector, and it sees an
 * event only when a caller passes that event to it.
 */
package com.quaralia.app.v820.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quaralia.ui.widget.viewpager.EpointViewPager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyViewPager extends EpointViewPager {
    @NotNull
    public final GestureDetector gestureDetector;

    public MyViewPager(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Boolean.FALSE is auto-unboxed if setCanSlide takes a primitive.
        this.setCanSlide(Boolean.FALSE);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
    }

    @NotNull
    public final GestureDetector getMGestureDetector() {
        return this.gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public MyViewPager(@NotNull Context context) {
        this(context, (AttributeSet) null);
    }


    //手势检测
    public static final class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX, float distanceY) {
            // Accepts a scroll only when the horizontal change is larger. For example, distanceX
            // 10 and distanceY 4 gives true, and equal distances give false.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }
}
