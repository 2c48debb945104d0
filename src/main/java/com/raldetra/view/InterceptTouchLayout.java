/*
 * Touch handling for a RelativeLayout: each ACTION_DOWN is reported as handled without being
 * passed on, while every other event, and a null one, goes through the normal RelativeLayout
 * dispatch.
 */
package com.raldetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterceptTouchLayout extends RelativeLayout {
    public InterceptTouchLayout(@NotNull Context context) {
        super(context);
    }

    public InterceptTouchLayout(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InterceptTouchLayout(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Consumes ACTION_DOWN so touches never reach the children.
    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent motionEvent) {
        // Because && binds before ||, super.dispatchTouchEvent runs only when the event is null or
        // its action is not ACTION_DOWN.
        return motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN || super.dispatchTouchEvent(motionEvent);
    }
}
