/*
 * A TextView whose drawn size is a base size in pixels multiplied by FontScaleUtil.getFontScale(),
 * unless the autoSize attribute is false. init takes the size after construction as baseTextSize.
 * onMeasure applies scale × base to the paint before each measure, so a changed scale takes effect
 * on the next layout. setTextSize updates the base and applies the scale.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.quaralia.ccim.R;

import app.media3.FontScaleUtil;

public class TextViewFit extends AppCompatTextView {
    public boolean autoSize = true;
    public float baseTextSize;

    public TextViewFit(Context context) {
        super(context);
        init(context, null);
    }

    public TextViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public TextViewFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        baseTextSize = getTextSize();
        // Without attributes, autoSize keeps its default of true. The paint is not scaled until
        // the first onMeasure.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontSizeAdjust);
        try {
            autoSize = ta.getBoolean(R.styleable.FontSizeAdjust_autoSize, true);

            if (autoSize) {
                TextPaint paint = getPaint();
                float scale = FontScaleUtil.getFontScale();
                paint.setTextSize(scale * baseTextSize);
            }

        } finally {
            ta.recycle();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base size is set on the paint directly, before measuring, so the measured size
        // matches the scaled text.
        if (autoSize) {
            TextPaint paint = getPaint();
            float scale = FontScaleUtil.getFontScale();
            paint.setTextSize(scale * baseTextSize);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);

    }

    @Override
    public void setTextSize(int unit, float size) {
        // The base is kept in pixels. For example, 14sp at a scaled density of 2 gives 28 px, and
        // a scale of 1.2 makes the applied size 33.6 px.
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());

        if (autoSize) {
            float scale = FontScaleUtil.getFontScale();
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * baseTextSize);
        } else {
            super.setTextSize(unit, size);
        }
    }
}
