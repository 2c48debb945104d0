/*
 * Turns a quick press and release on a RelativeLayout into a tap callback. ACTION_DOWN records the
 * time, and ACTION_UP within 100 ms of it calls the registered callback. Every touch event is
 * consumed, so taps are not passed on from here.
 */
package com.raldetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.common.AuthLogger;

public class TouchLayout extends RelativeLayout {
    public long downTime;
    public OnTouchClickCallBack clickCallBack;

    public TouchLayout(Context context) {
        super(context);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so the cases match whatever pointer reported
        // them.
        int actionMasked = event.getActionMasked();
        AuthLogger.print("tracer", "TouchLayout" + event.getAction());
        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
                AuthLogger.print("tracer", "TouchLayout:ACTION_CANCEL");
                // Only elapsed time counts, not movement: down at t and up at t+80 ms fires the
                // callback, while up at t+150 ms does nothing.
                if ((System.currentTimeMillis() - downTime) < 100) {
                    if (clickCallBack != null) {
                        clickCallBack.onTouchClick();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                AuthLogger.print("tracer", "TouchLayout:ACTION_DOWN");
                break;
        }
        // Touches are consumed here so that UP follows DOWN to this view.
        return true;
    }

    public void setOnTouchClickCallBack(OnTouchClickCallBack callBack) {
        clickCallBack = callBack;
    }

    public interface OnTouchClickCallBack {
        void onTouchClick();
    }
}
