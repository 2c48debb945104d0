/*
 * Link movement for text views that fires a clickable span only on a short tap. A press on a span
 * selects its text and records the time, and a release on a span within 500 ms calls its onClick.
 * A touch that hits no span clears the selection and falls back to the standard link handling.
 */
package app.common;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    public static ClickableLinkMovement instance;
    public long lastClickTime = 0;

    /**
     * Creates one shared instance on first use, so every text view using it shares a single
     * lastClickTime.
     */
    public static ClickableLinkMovement getInstance() {
        if (instance == null)
            instance = new ClickableLinkMovement();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll, so the offset points at the character under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Example: a press at 1000 ms and a release at 1400 ms give 400, which is
                    // under 500, so the span is clicked. A release at 1600 ms is still consumed
                    // but clicks nothing.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }

                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
