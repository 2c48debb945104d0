/*
 * A LinearLayout whose onInterceptTouchEvent returns needEvent for every action. While the flag is
 * true the layout takes touches away from its children and handles them in its own onTouchEvent;
 * while it is false the children get touches as usual.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Component: 监听手势过滤器
 */
public class FilterLinearLayout extends LinearLayout {

    /**
     * False by default. A change through setNeedEvent applies from the next intercept check. If
     * the flag becomes true in the middle of a gesture, the children get ACTION_CANCEL and the
     * rest of the gesture goes to this layout.
     */
    public boolean needEvent = false;

    public FilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return needEvent;
            case MotionEvent.ACTION_MOVE:
                return needEvent;
            case MotionEvent.ACTION_UP:
                return needEvent;
            default:
                return needEvent;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }
}
