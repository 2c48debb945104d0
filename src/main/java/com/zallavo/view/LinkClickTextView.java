/*
 * Handles touches on spanned text itself. It maps the touch point to a character offset, and if a
 * ClickableSpan covers that offset it consumes the event and fires the span's onClick when the
 * finger lifts within 500 ms of touching down. Touches elsewhere, or on text without spans, return
 * false.
 */
package com.zallavo.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkClickTextView
        extends TextView {

    public long lastClickTime;

    public LinkClickTextView(Context context) {
        super(context);
    }

    public LinkClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates: for example, a touch at x=40 with 16
            // px of total left padding and no scroll becomes layout x=24.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            if (layout == null) {
                // The layout is null before the text has been laid out, so no offset can be found.
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans whose range includes the offset are returned; when several overlap only the
            // first is used.
            ClickableSpan[] spans = ((Spanned) text).getSpans(off, off, ClickableSpan.class);

            if (spans.length > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A press of 500 ms or more still consumes the event but triggers nothing.
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        spans[0].onClick(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true on ACTION_DOWN is what lets this view receive the matching
                // ACTION_UP.
                return true;
            }
        }
        return false;
    }

}
