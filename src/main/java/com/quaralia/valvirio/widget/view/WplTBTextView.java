/*
 * A text view that stops handling touches while it is not clickable and dims itself to 40% opacity
 * to show this, returning to full opacity when clickable again.
 */
package com.quaralia.valvirio.widget.view;

import android.content.Context;
import android.view.MotionEvent;

import com.quaralia.ec.ui.widget.view.ECTextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WplTBTextView extends ECTextView {


    public WplTBTextView(@Nullable Context context) {
        super(context, null);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        // Returning false here means a touch on a disabled view is not consumed.
        if (!isClickable()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.4f);
        }
        super.setClickable(clickable);
    }
}
