package com.quaralia.app.v820.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

/**
 * QMUI's sticky section list that grows with its rows up to a maximum height (the workbench's
 * portal panel: at most part of the screen).
 */
public class MaxHeightQMUIStickySectionLayout extends QMUIStickySectionLayout {

    public int maxHeight = Integer.MAX_VALUE;

    public MaxHeightQMUIStickySectionLayout(Context context) {
        super(context);
    }

    public MaxHeightQMUIStickySectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
