/*
 * Clickable text span with its own text color and a background shown while pressed. A static touch
 * handler maps a touch on a TextView to the LinkSpan under it, highlights that span on down and
 * fires its onClick on up.
 */
package app.text.span;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class LinkSpan extends ClickableSpan {
  public int     linkColor = Color.BLUE;
  public int     bgColor = 0;
  /**
   * The value true means not highlighted: updateDrawState paints bgColor only while this is false.
   */
  public boolean pressed = true;

  public static class TouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return handleTouch(v, event);
    }
  }

  public static boolean handleTouch(View tv, MotionEvent event) {
    int action = event.getAction();
    if (tv instanceof TextView) {
      TextView inputView = (TextView) tv;
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts view coordinates to layout coordinates by removing padding and adding scroll. The
      // view must already have a layout and Spannable text, or the calls below throw.
      x -= inputView.getTotalPaddingLeft();
      y -= inputView.getTotalPaddingTop();

      x += inputView.getScrollX();
      y += inputView.getScrollY();

      Layout layout = inputView.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      Spannable span = (Spannable) inputView.getText();
      LinkSpan[] links = span.getSpans(off, off, LinkSpan.class);
      // Only the first span found at the offset is used. Returning true consumes the event;
      // otherwise false leaves the touch to the view.
      if (links.length != 0) {
        if (action == MotionEvent.ACTION_DOWN) {
          Selection.setSelection(span, span.getSpanStart(links[0]), span.getSpanEnd(links[0]));
          links[0].setPressed(false);
        } else if (action == MotionEvent.ACTION_UP) {
          links[0].onClick(inputView);
        }
        // Any action other than down, including move and cancel, clears the highlight and the
        // selection.
        if (action != MotionEvent.ACTION_DOWN) {
          links[0].setPressed(true);
          Selection.removeSelection(span);
        }
        return true;
      }
    }
    return false;
  }
  public LinkSpan() {
  }
  public LinkSpan(int linkColor, int bgColor) {
    this.linkColor = linkColor;
    this.bgColor = bgColor;
  }

  public void setPressed(boolean b) { pressed = b; }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(linkColor);
    ds.setUnderlineText(false);
    ds.bgColor = (pressed ? 0 : bgColor);
  }
}
