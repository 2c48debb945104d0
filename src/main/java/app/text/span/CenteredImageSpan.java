/*
 * Inline image span that centers its drawable vertically on the text line, both when drawing and
 * when reporting line metrics.
 */
package app.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

  public CenteredImageSpan(Context context, int resourceId) {
    super(context, resourceId, DynamicDrawableSpan.ALIGN_BASELINE);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    Drawable drawable = getDrawable();
    canvas.save();
    // Centers the drawable's bounds height between the line's top and bottom. For top 0, bottom 60
    // and a drawable 40 pixels high, transY is (60 - 0 - 40) / 2 + 0 = 10.
    int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
    canvas.translate(x, transY);
    drawable.draw(canvas);
    canvas.restore();
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    Drawable d = getDrawable();
    Rect rect = d.getBounds();
    if (fm != null) {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      // 以图片高度的一半为基准，按字体高度的四分之一上移，使图片与文字垂直居中
      int fontHeight = fmPaint.bottom - fmPaint.top;
      int imgHeight  = rect.bottom - rect.top;

      // For a 40-pixel image and a 32-pixel font, top and ascent become -(20 + 8) = -28, and
      // bottom and descent become 20 - 8 = 12.
      fm.top     = -(imgHeight / 2 + fontHeight / 4);
      fm.ascent  = fm.top;
      fm.bottom = imgHeight / 2 - fontHeight / 4;
      fm.descent = fm.bottom;
    }
    // The reported width is the right edge of the drawable's bounds, so it equals the image width
    // only when the bounds start at x 0.
    return rect.right;
  }
}
