package com.zallavo.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dim mask over a file card while the file transfers: a sector clears clockwise from the top as
 * the percent grows, and the mask is gone at 0 (nothing running) and at 100 (done).
 */
public class TransparentSectorProgressView extends View {

    public int percent;
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public TransparentSectorProgressView(Context context) {
        this(context, null);
    }

    public TransparentSectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.argb(0x88, 0, 0, 0));
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percent <= 0 || percent >= 100) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The sector's circle covers the whole view, so the remaining part masks every corner.
        float r = (float) Math.hypot(w, h) / 2f;
        oval.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        float done = 360f * percent / 100f;
        canvas.drawArc(oval, -90f + done, 360f - done, true, maskPaint);
        canvas.restore();
    }
}
