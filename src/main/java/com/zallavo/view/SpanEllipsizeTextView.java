/*
 * A text view that, just before each draw, shortens its text to fit the width times the max line
 * count and ends it with an ellipsis.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpanEllipsizeTextView extends LinkClickTextViewFit {

    public SpanEllipsizeTextView(@NotNull Context context) {
        super(context);
    }

    public SpanEllipsizeTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Truncates the text to the space of all allowed lines before drawing.
    @Override
    public void onDraw(@Nullable Canvas canvas) {
        CharSequence text = getText();
        // Example: 300 px wide and 3 max lines allow 900 px of single-line text width before the
        // end is cut.
        CharSequence ellipsize = TextUtils.ellipsize(text, getPaint(), getWidth() * (float) getMaxLines(), TextUtils.TruncateAt.END);
        // TextUtils.ellipsize returns the same object when nothing was cut, so the identity check
        // only calls setText when the text actually shortened.
        if (ellipsize != text) {
            setText(ellipsize);
        }
        super.onDraw(canvas);
    }
}
