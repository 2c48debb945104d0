package com.quaralia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that, with the click animation on (setClickAnimation), shrinks a little while pressed
 * and springs back when let go.
 */
public class ClickAnimationButton extends AppCompatButton {

    private boolean clickAnimation;

    public ClickAnimationButton(Context context) {
        super(context);
    }

    public ClickAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickAnimation && isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(100);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        }
        return super.onTouchEvent(event);
    }
}
