package com.zallavo.kkbizbase.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.watermark.WaterMarkHelper;

/**
 * A ConstraintLayout that can draw the user's text watermark (WaterMarkHelper.createTextWaterMark) over its
 * children; off until setShowWaterMark(true).
 */
public class WaterMarkConstraintLayout extends ConstraintLayout {

    public boolean showWaterMark;
    public Drawable waterMark;

    public WaterMarkConstraintLayout(Context context) {
        super(context);
    }

    public WaterMarkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showWaterMark && waterMark != null) {
            waterMark.setBounds(0, 0, getWidth(), getHeight());
            waterMark.draw(canvas);
        }
    }
}
