package com.qihoo.miniapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

/**
 * View measuring and visibility helpers.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The size part of a measure spec. */
    public static int measureWidth(int widthMeasureSpec) {
        return View.MeasureSpec.getSize(widthMeasureSpec);
    }

    public static int measureHeight(int heightMeasureSpec) {
        return View.MeasureSpec.getSize(heightMeasureSpec);
    }

    /** The user's font scale from the system settings (1 by default), for views that follow it. */
    public static float scale() {
        Context context = ContextHolder.getAppContext();
        if (context == null) {
            return 1f;
        }
        return context.getResources().getConfiguration().fontScale;
    }

    /** True when the view is attached, shown and at least partly on screen. */
    public static boolean checkIsVisible(View view) {
        if (view == null || !view.isAttachedToWindow() || !view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isViewVisible(View view) {
        return checkIsVisible(view);
    }

    /** Indents the text by offsetDp and aligns it with the given gravity. */
    public static void setOffsetAndGravity(TextView textView, int offsetDp, int gravity) {
        int offset = dp2px(textView.getContext(), offsetDp);
        textView.setPadding(offset, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        textView.setGravity(gravity);
    }
}
