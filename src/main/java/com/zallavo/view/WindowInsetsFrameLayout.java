/*
 * A FrameLayout that passes window insets to its most recently added child instead of consuming
 * them itself. A hierarchy listener records each added child and, on API 20 and later, requests a
 * new inset pass. onApplyWindowInsets then dispatches the insets to that child and returns the
 * child's result. Calling setOnHierarchyChangeListener again replaces this listener and stops the
 * tracking.
 */
package com.zallavo.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WindowInsetsFrameLayout extends FrameLayout {
    public View childView;

    public WindowInsetsFrameLayout(@NotNull Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(@Nullable View parent, @Nullable View child) {
                childView = child;
                // requestApplyInsets exists only from API 20 (KITKAT_WATCH). On older versions no
                // new inset pass is requested when a child is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    requestApplyInsets();
                }
            }

            @Override
            public void onChildViewRemoved(@Nullable View parent, @Nullable View child) {

            }
        });

    }

    @Nullable
    @Override
    public WindowInsets onApplyWindowInsets(@Nullable WindowInsets insets) {
        // Until a child has been added, the frame's default handling applies.
        if (childView == null) {
            return super.onApplyWindowInsets(insets);
        }
        // Forward the insets to the most recently added child
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            insets = this.childView.dispatchApplyWindowInsets(insets);
        } else {
            insets = super.onApplyWindowInsets(insets);
        }

        return insets;
    }
}
