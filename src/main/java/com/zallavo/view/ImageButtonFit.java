package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.media3.FontScaleUtil;
import lib.shared.ui.measure.MeasureHelper;

public class ImageButtonFit
        extends ImageButton {
    public ImageButtonFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     * <p/>
     * <p/>
     * <strong>CONTRACT:</strong> When overriding this method, you
     * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
     * measured width and height of this view. Failure to do so will trigger an
     * <code>IllegalStateException</code>, thrown by
     * {@link #measure(int, int)}. Calling the superclass'
     * {@link #onMeasure(int, int)} is a valid use.
     * </p>
     * <p/>
     * <p>
     * The base class implementation of measure defaults to the background size,
     * unless a larger size is allowed by the MeasureSpec. Subclasses should
     * override {@link #onMeasure(int, int)} to provide better measurements of
     * their content.
     * </p>
     * <p/>
     * <p>
     * If this method is overridden, it is the subclass's responsibility to make
     * sure the measured height and width are at least the view's minimum height
     * and width ({@link #getSuggestedMinimumHeight()} and
     * {@link #getSuggestedMinimumWidth()}).
     * </p>
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @see #getMeasuredWidth()
     * @see #getMeasuredHeight()
     * @see #setMeasuredDimension(int, int)
     * @see #getSuggestedMinimumHeight()
     * @see #getSuggestedMinimumWidth()
     * @see View.MeasureSpec#getMode(int)
     * @see View.MeasureSpec#getSize(int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        // Size comes only from the parent's spec via MeasureHelper and is then scaled.
        // super.onMeasure is not called, so the drawable's own size has no effect on the result.
        int width = MeasureHelper.getWidthSize(widthMeasureSpec);
        // The cast truncates after scaling. A spec height of 99 at scale 1.15 gives 113.85, which
        // is stored as 113.
        int height = (int) (MeasureHelper.getHeightSize(heightMeasureSpec) * FontScaleUtil
                .getScale());
        // Width uses the same scale factor as height, so the spec's ratio is kept. For example,
        // 200x100 at scale 1.5 becomes 300x150.
        setMeasuredDimension((int) (width * FontScaleUtil
                        .getScale()),
                height);
    }
}
