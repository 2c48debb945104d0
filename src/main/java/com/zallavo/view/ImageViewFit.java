package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.media3.FontScaleUtil;
import lib.shared.ui.measure.MeasureHelper;

public class ImageViewFit
        extends ImageView {
    public ImageViewFit(Context context, AttributeSet attrs) {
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
        // The measured size depends only on the parent's spec, read through MeasureHelper, times
        // the scale. The image's own size is ignored because super.onMeasure is not called.
        int width = MeasureHelper.getWidthSize(widthMeasureSpec);
        // Scaling happens before the int cast, which truncates. A spec height of 99 at scale 1.15
        // yields 113, not 114.
        int height = (int) (MeasureHelper.getHeightSize(heightMeasureSpec) * FontScaleUtil
                .getScale());
        // Width and height share one scale factor, so the spec's aspect ratio holds. For example,
        // 200x100 at scale 1.5 measures 300x150.
        setMeasuredDimension((int) (width * FontScaleUtil
                        .getScale()),
                height);
    }
}
