package com.quaralia.app.v820.widget.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * An unread-count badge: white on red, or white on grey for a muted (do-not-disturb) conversation.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setNormalStyle();
    }

    public void setNormalStyle() {
        setBadgeColor(0xFFF5483D);
    }

    public void setBlockedStyle() {
        setBadgeColor(0xFFB6BAC2);
    }

    private void setBadgeColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(100);
        setBackground(background);
    }
}
