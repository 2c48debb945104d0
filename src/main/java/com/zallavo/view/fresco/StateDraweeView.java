package com.zallavo.view.fresco;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view that shows its pressed state: the picture dims while the view (or the row that
 * holds it) is pressed, as a tappable picture of a message card does.
 */
public class StateDraweeView extends SimpleDraweeView {

    public StateDraweeView(Context context) {
        super(context);
    }

    public StateDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
