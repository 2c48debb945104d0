/*
 * Draws text with a highlight band that sweeps across it from left to right, over and over.
 * onSizeChanged builds a horizontal gradient once, as wide as the view, and installs it as the
 * text paint's shader. onDraw then moves that gradient with a matrix on each frame and schedules
 * the next frame 50 ms later, for as long as animating stays true and the matrix exists.
 */
package com.quaralia.dzt.widget.robot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class HighLightTextView extends AppCompatTextView {

    /**
     * Captured on the first non-zero measured width and kept afterwards, so later resizes do not
     * rebuild the gradient; while it is 0, each size change tries again.
     */
    public int width = 0;
    public LinearGradient gradient;
    public Matrix matrix;
    public Paint paint;
    public int shift = 0;
    public boolean animating=true;//每个文字的动画效果

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating && matrix != null) {
            // Each frame moves the band by a tenth of the width and wraps it back off the left
            // edge once it passes twice the width. For width 300 the shift steps by 30 and jumps
            // from 630 back to -300. Widths under 10 give a step of 0, so the band does not move.
            shift += width / 10;
            if (shift > width * 2) {
                shift = -width;
            }
            matrix.setTranslate(shift, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (width == 0) {
            width = getMeasuredWidth();
            if (width > 0) {
                paint = getPaint();

                // Before shifting, the band spans -width to 0 and is brightest in the middle;
                // CLAMP repeats the end colour, so text outside the band keeps the fainter tone.
                gradient = new LinearGradient(-width, 0, 0, 0,
                        new int[]{0x550085FF, 0xFF0085FF, 0x550085FF},
                        new float[]{0, 0.5F, 1}, Shader.TileMode.CLAMP);

                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }
}
