/*
 * Caps a scroll view's height at a fraction of the screen height, read from a styled attribute or
 * defaulting to about two thirds. onMeasure replaces the height spec from the parent with an
 * AT_MOST limit built from the screen height and that ratio, so the content can be shorter but
 * never taller.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

import com.quaralia.ccim.R;

public class MaxHeightScrollView extends ScrollView {
    public float maxHeightRatio;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);
        try {
            // Values of 0 or below and 1 or above fall back to the same two-thirds default.
            maxHeightRatio = a.getFloat(R.styleable.MaxHeightScrollView_mhs_maxHeight, 0.6666667f);
            if (maxHeightRatio >= 1 || maxHeightRatio <= 0) {
                // only handle values between 0 and 1
                maxHeightRatio = 0.6666667f;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Built from code without attributes, so only the default ratio applies.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
        maxHeightRatio = 0.6666667f;
    }

    public final int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        Context context = getContext();
        if (context != null) {
            int height = getScreenHeight(context);
            // Example: a 1920 px screen gives (int)(1920 × 0.6666667) = 1280 px as the upper
            // bound. The parent's own height mode and size are dropped entirely, so an exact
            // height from the parent is not honored.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * maxHeightRatio),
                    MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
