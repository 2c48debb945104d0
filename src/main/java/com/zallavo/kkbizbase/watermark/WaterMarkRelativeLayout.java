package com.zallavo.kkbizbase.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

import app.watermark.WaterMarkHelper;

/**
 * A RelativeLayout that can draw the user's text watermark (WaterMarkHelper.createTextWaterMark) over its
 * children; off until setShowWaterMark(true).
 */
public class WaterMarkRelativeLayout extends RelativeLayout {

    public boolean showWaterMark;
    public Drawable waterMark;

    public WaterMarkRelativeLayout(Context context) {
        super(context);
    }

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowWaterMark(boolean show) {
        if (show == showWaterMark) {
            return;
        }
        showWaterMark = show;
        waterMark = show ? WaterMarkHelper.INSTANCE.createTextWaterMark(getContext()) : null;
        invalidate();
    }

    /**
     * Draws the given (custom) watermark instead of the text one; null turns the watermark off.
     */
    public void setCostomWaterMarkDrawable(Drawable drawable) {
        showWaterMark = drawable != null;
        waterMark = drawable;
        invalidate();
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showWaterMark && waterMark != null) {
            waterMark.setBounds(0, 0, getWidth(), getHeight());
            waterMark.draw(canvas);
        }
    }
}
