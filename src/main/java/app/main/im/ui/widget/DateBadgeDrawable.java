/*
 * Drawable that draws a fixed schedule-date icon centred in the canvas clip and, when text is set,
 * a white 13dp label centred over it. The bitmap and paints are created once in the constructor
 * and reused on every draw. setText only stores the string and does not invalidate, so a new label
 * shows on the next draw.
 */
package app.main.im.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

public class DateBadgeDrawable extends Drawable {
    public Paint paint;
    public Bitmap icon;
    public TextPaint textPaint;
    public String text;

    public DateBadgeDrawable(Context context) {
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_schedule_date);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.dpToPx(13.0F));
        textPaint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        // Centring offsets, e.g. a clip 100 wide and an icon 60 wide give dx 20; an icon larger
        // than the clip gives a negative offset and overflows equally on both sides.
        int dx = (rect.width() - icon.getWidth()) / 2;
        int dy = (rect.height() - icon.getHeight()) / 2;
        canvas.drawBitmap(icon, rect.left + dx, rect.top + dy, paint);
        if (text != null) {
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Vertically centres the text box, since top is negative and bottom positive: clip
            // 0..100 with top -30 and bottom 8 gives (100 - 8 + 30) / 2 = 61.
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The extra 10 is raw pixels, not dp, pushing the label below the icon's centre by a
            // density-dependent amount.
            canvas.drawText(text, rect.centerX(), baseline + 10, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
