/*
 * A popup window that, when shown below an anchor, sets its own height so it reaches down to the
 * bottom of the screen. showAsDropDown measures the anchor's visible on-screen rectangle and sets
 * the height before it delegates; the constructors only pass their arguments through to
 * PopupWindow.
 */
package com.zallavo.im.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FullPopupWindow extends PopupWindow {

    @Override
    public void showAsDropDown(@Nullable View it, int xoff, int yoff) {
        // With a null anchor the height stays as it was and the call goes straight to PopupWindow.
        if (it != null) {
            Rect rect = new Rect();
            it.getGlobalVisibleRect(rect);
            Resources resources = it.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "it.resources");
            // Worked example: a 2000 px display with the anchor's top at 300 gives 1700, and a
            // yoff of 100 then sets the height to 1600.
            int h = resources.getDisplayMetrics().heightPixels - rect.top;
            setHeight(h - yoff);
        }

        super.showAsDropDown(it, xoff, yoff);
    }

    public FullPopupWindow() {
    }

    public FullPopupWindow(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullPopupWindow(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FullPopupWindow(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FullPopupWindow(@NotNull View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // A null contentView throws NullPointerException here, but only after the superclass
        // constructor has run.
        Intrinsics.checkNotNullParameter(contentView, "contentView");
    }

}
