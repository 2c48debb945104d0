/*
 * Wraps another click listener and forwards a click only when more than LIMIT_TIME milliseconds
 * have passed since the last forwarded click.
 */
package com.qihoo.miniapp.utils;

import android.view.View;

/**
 * 防连击
 */
public class OnSingleClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔须大于800毫秒
     */
    public static final int LIMIT_TIME = 800;
    public long lastClickTime = 0;

    public View.OnClickListener onLimitClickListener = null;

    public OnSingleClickListener(View.OnClickListener onSingleClickListener) {
        onLimitClickListener = onSingleClickListener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 800 ms after the last one is dropped.
        if (currentTime - lastClickTime > LIMIT_TIME) {
            // Only forwarded clicks update the time, so dropped taps do not extend the blocking
            // window.
            lastClickTime = currentTime;
            if (onLimitClickListener != null) {
                onLimitClickListener.onClick(v);
            }
        }
    }

}
