/*
 * Extends the seek bar so that holding a finger still on it for 800 ms reports a long click to a
 * registered listener, while normal dragging still reaches the seek bar. onTouchEvent records the
 * down position and time and posts a delayed handler message. Movement beyond 5 px cancels that
 * message, and release checks the elapsed time as a second trigger. The handler and the release
 * path share longPressFired, so the listener runs at most once per press. Every field is public,
 * so outside code can read or reset the press state.
 */
package com.zallavo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class LongTouchSeekBar extends AppCompatSeekBar {

    // Message 1 is posted on touch down and fires the long click after 800 ms.
    public Handler touchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The same flag is checked in the ACTION_UP path, so whichever of the two
                    // triggers comes first fires the listener and the other does nothing.
                    if (!longPressFired) {
                        longPressFired = true;


                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Last recorded touch position; zero is used as a "not set" marker, and the move check is
     * skipped while either coordinate is zero.
     */
    public float touchX;
    public float touchY;
    public long lastTouchTime;

    /**
     * Set on every down; cleared on a short release or a cancel.
     */
    public boolean pressed = false;
    public boolean longPressFired = false;
    /**
     * Turned off once the finger drifts, which also blocks the time check on release for that
     * press.
     */
    public boolean longClickEnabled = true;

    public boolean isTouchHeld() {
        return pressed;
    }

    public LongTouchSeekBar(Context context) {
        this(context, null);
    }

    public LongTouchSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressFired = false;
                longClickEnabled = true;
                touchY = y;
                touchX = x;

                lastTouchTime = System.currentTimeMillis();
                // Posting only when no message is pending keeps repeated downs from stacking
                // timers.
                if (!touchHandler.hasMessages(1)) {
                    touchHandler.sendEmptyMessageDelayed(1, 800);
                }
                pressed = true;
                // Passing the down to the seek bar lets the thumb still jump and start tracking.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                touchX = 0;
                touchY = 0;
                touchHandler.removeMessages(1);
                long currentTime = System.currentTimeMillis();
                // Example: down at 1000 ms and up at 1900 ms gives 900 > 800, so a still press
                // counts as a long click even if the handler message had not run yet. The up is
                // then consumed without reaching the seek bar.
                if (currentTime - lastTouchTime > 800 && longClickEnabled) {
                    if (!longPressFired) {
                        longPressFired = true;

                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                    }
                    return true;
                } else {
                    pressed = false;
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                // Example: touch recorded at x=100; a move to x=106 differs by 6 > 5, so the timer
                // is dropped and the move goes to the seek bar as a drag.
                if ((touchX != 0 && touchY != 0) && (Math.abs(y - touchY) > 5 || Math.abs(x - touchX) > 5)) {
                    touchHandler.removeMessages(1);
                    longClickEnabled = false;
                    return super.onTouchEvent(event);
                }
                // Saving the new position after each small step measures drift from the previous
                // event, not from the down point. These small moves return true without reaching
                // the seek bar.
                touchY = y;
                touchX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler.removeMessages(1);
                touchX = 0;
                touchY = 0;
                pressed = false;
                return super.onTouchEvent(event);

        }

        return true;
    }

    public interface LongClickListener {
        void onLongClick();
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and null silences long
     * clicks.
     */
    public LongClickListener longClickListener;

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


}
