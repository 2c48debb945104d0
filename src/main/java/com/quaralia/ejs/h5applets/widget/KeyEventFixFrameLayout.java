/*
 * FrameLayout that sends the back and settings keys to one optional listener. On a key-down for
 * either key, the listener runs and the event is consumed; all other events, and both keys when no
 * listener is set, go through normal dispatch.
 */
package com.quaralia.ejs.h5applets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用于支持返回键监听的Framelayout
 */
public class KeyEventFixFrameLayout extends FrameLayout {
    public KeyEventFixFrameLayout(@NonNull Context context) {
        super(context);
    }

    public KeyEventFixFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventFixFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public OnClickListener backPressedListener;

    /**
     * 监听KeyEvent，按下返回键或设置键时交给监听器处理
     *
     * @param event The key event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is intercepted; the matching key-up still goes through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_SETTINGS:
                    if (backPressedListener != null) {
                        //由监听器自行处理，不再向下分发
                        backPressedListener.onClick(this);
                        // Returning true stops the event, so children and the default back
                        // handling do not see it.
                        return true;
                    }
            }
        }
        // Reached for other keys, for key-up events, or when no listener is set.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置点击返回键监听器
     */
    public void setOnBackPressedListener(@NonNull OnClickListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }
}
