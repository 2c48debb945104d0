/*
 * Reports quick taps on a RecyclerView through a callback while leaving its normal scrolling in
 * place. ACTION_DOWN records the time, and ACTION_UP within 100 ms of it calls the callback. Every
 * event is then passed to RecyclerView's own handling.
 */
package com.raldetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AuthLogger;

public class TouchRecyclerView extends RecyclerView {
    public long downTime;
    public TouchRecyclerView.OnTouchClickCallBack clickCallBack;

    public TouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN and ACTION_UP carry no pointer index bits, so the unmasked action still
        // matches them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                AuthLogger.print("tracer", "TouchRecyclerView:ACTION_UP");
                // Only time is checked, so a flick released within 100 ms also counts as a tap.
                if ((System.currentTimeMillis() - downTime) < 100) {
                    if (clickCallBack != null) {
                        clickCallBack.onTouchClick();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                AuthLogger.print("tracer", "TouchRecyclerView:ACTION_DOWN");
                break;
        }
        // Passing events on keeps RecyclerView's scrolling working and returns its consumed
        // result.
        return super.onTouchEvent(event);
    }

    public void setOnTouchClickCallBack(TouchRecyclerView.OnTouchClickCallBack callBack) {
        clickCallBack = callBack;
    }

    public interface OnTouchClickCallBack {
        void onTouchClick();
    }
}
