/*
 * Infers the soft keyboard showing or hiding from changes in this layout's bottom edge on each
 * layout pass, and reports each change to a listener. The largest bottom seen so far is taken as
 * the keyboard-hidden position. A smaller bottom means shown (-3), and a return to that maximum
 * means hidden (-2). lastState suppresses repeat notifications of the same state.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KydbdsLinearLayout
        extends LinearLayout {
    public boolean initialized;
    public boolean keyboardVisible;
    // -1: 初始, -3: 键盘显示, -2: 键盘隐藏
    public int     lastState = -1;
    public int     maxBottom;
    public OnKbdStateListener listener;

    public KydbdsLinearLayout(Context context) {
        super(context);
    }

    public KydbdsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KydbdsLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 通知监听器键盘状态变化
     */
    public final void dispatchState(int state) {
        // With no listener set, state changes are tracked but not reported.
        if (listener != null) listener.onStateChanged(state);
    }

    /**
     * 检测软键盘的显示或隐藏
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initialized = true;
            maxBottom = bottom;
            // lastState starts at -1, so the first pass only records the baseline and returns; it
            // notifies -2 only if lastState was changed from outside beforehand.
            if (-1 == lastState) return;
            lastState = -1;
            dispatchState(-2);
        } else {
            // A taller bottom, for example after rotation, raises the baseline.
            if (maxBottom < bottom) {
                maxBottom = bottom;
            }
        }
        // Example: maxBottom 1920 and the keyboard shrinks bottom to 1100, so 1920 > 1100
        // dispatches -3 once; a later pass at bottom 1920 dispatches -2.
        if (initialized && maxBottom > bottom) {
            keyboardVisible = true;
            if (-3 == lastState) return;
            lastState = -3;
            dispatchState(-3);
        }
        // Requiring keyboardVisible keeps ordinary layouts at full height from sending repeated
        // hidden events.
        if (initialized && keyboardVisible && maxBottom == bottom) {
            keyboardVisible = false;
            if (-2 == lastState) return;
            lastState = -2;
            dispatchState(-2);
        }
    }

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    /**
     * 用于实现键盘回调
     */
    public interface OnKbdStateListener {
        public void onStateChanged(int state);
    }
}
