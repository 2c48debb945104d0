/*
 * A Fresco drawee view that scales its measured width and height by the factor from FontScaleUtil,
 * so images grow or shrink with the display text scale. The autoSize attribute, read in init for
 * constructors that receive attributes, turns the scaling off. onMeasure rebuilds both measure
 * specs with the scaled sizes but the original modes before delegating to the normal measurement.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.media3.FontScaleUtil;
import app.common.res.scale.MeasureSpecUtil;

public class SimpleDraweeViewFit extends SimpleDraweeView {
    /**
     * Stays true for views built without attributes, since only the attribute constructors call
     * init.
     */
    public boolean autoSize = true;

    public SimpleDraweeViewFit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SimpleDraweeViewFit(Context context) {
        super(context);
    }

    public SimpleDraweeViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Without attributes there is nothing to read, and autoSize keeps its default.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FontSizeAdjust);
        try {
            autoSize = a.getBoolean(R.styleable.FontSizeAdjust_autoSize, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpecUtil.size(widthMeasureSpec);
        int height = MeasureSpecUtil.size(heightMeasureSpec);

        if (autoSize) {
            // Example: 100 × 50 with a scale of 1.2 becomes 120 × 60; results are truncated to int
            // and each spec keeps its original mode.
            height = (int) (height * FontScaleUtil.getScale());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * FontScaleUtil.getScale()), MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
