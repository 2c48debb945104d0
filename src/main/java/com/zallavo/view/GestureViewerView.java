/*
 * Draws a read-only 3x3 grid of small dots, painting those whose row-major index 0-8 is in
 * coloredIndices with the primary color and the rest gray. setColored swaps the list and redraws,
 * and onMeasure reports a fixed square size.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅用于查看
 */
public class GestureViewerView extends View {
    public GestureViewerView(Context context) {
        super(context);
    }


    public GestureViewerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint paint;
    public static final int dotSize = DensityUtil.dpToPx(12.0F);
    public static final int dotGap = DensityUtil.dpToPx(10.0F);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created on the first draw and recolored for each dot.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.lineGray));
        }

        // Centres start half a dot in and step by one dot plus one gap, so the outer circles touch
        // the view's edges.
        int y = dotSize / 2;
        int idx = 0;
        for (int i = 0; i < 3; i++) {
            int x = dotSize / 2;
            for (int j = 0; j < 3; j++) {
                // idx advances only while a list is present; a null list draws every dot gray.
                if (coloredIndices != null) {
                    if (coloredIndices.contains(idx++)) {
                        paint.setColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        paint.setColor(getResources().getColor(R.color.lineGray));
                    }
                } else {
                    paint.setColor(getResources().getColor(R.color.lineGray));
                }
                canvas.drawCircle(x, y, dotSize / 2, paint);
                x += dotGap + dotSize;
            }
            y += dotGap + dotSize;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots and two gaps per side, 3×12 dp + 2×10 dp = 56 dp, whatever the parent offers.
        int size = dotSize * 3 + dotGap * 2;
        setMeasuredDimension(size, size);
    }

    public List<Integer> coloredIndices = new ArrayList<>(0);

    public void setColored(List<Integer> colored) {
        this.coloredIndices = colored;
        // A GONE view skips the redraw, but the new list is kept and used on the next draw.
        if (getVisibility() == GONE) return;
        invalidate();
    }
}
