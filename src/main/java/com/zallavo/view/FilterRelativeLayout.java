/*
 * A RelativeLayout that returns needEvent from onInterceptTouchEvent for every action. When the
 * flag is true it takes the touch stream away from its children; when it is false the children get
 * touches as usual. The flag can change at any time, and the next intercept check uses the new
 * value.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 手势过滤控件，继承自相对布局
 */

public class FilterRelativeLayout extends RelativeLayout {

    /**
     * 是否拦截触摸事件
     */
    public boolean needEvent = false;

    public FilterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        ev.getX();
        ev.getY();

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

    /**
     * 设置是否由控件拦截触摸事件
     */
    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }
}
