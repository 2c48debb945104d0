/*
 * Passes only the bottom system window inset on to layout. Insets are trimmed both when this view
 * applies them to itself and when it dispatches them to its children, so no view in this subtree
 * sees top, left or right system insets.
 */
package com.quaralia.base.mvvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseFrameLayout
        extends FrameLayout {
    public BaseFrameLayout(@NotNull Context context) {
        super(context);
    }

    // Keep only the bottom system window inset; drop top, left and right
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets == null ? null
                                                        : insets.replaceSystemWindowInsets(0, 0, 0,
                                                            insets.getSystemWindowInsetBottom()));
    }

    /**
     * Children get the same trimmed copy as this view; a null insets object is passed straight
     * through to the superclass.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (insets != null) {
            insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
        }
        return super.dispatchApplyWindowInsets(insets);
    }

    public BaseFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(@NotNull Context context,
                           @Nullable AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }
}
