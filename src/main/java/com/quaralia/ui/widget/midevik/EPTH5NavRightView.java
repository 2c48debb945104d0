package com.quaralia.ui.widget.midevik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.platform.common.util.device.DensityUtils;

import frame.lib.ui.widget.nav.NavActionListener;

/**
 * The capsule at the top right of an applet page: a "more" button and a close button side by
 * side, split by a thin line. The light style (white icons on a translucent dark capsule) is
 * for coloured navigation bars, the other one (dark icons on a white capsule) for white ones.
 */
public class EPTH5NavRightView extends LinearLayout {

    public final ImageView primaryView;
    public final ImageView secondaryView;
    public final View dividerView;
    private final GradientDrawable capsule = new GradientDrawable();

    public EPTH5NavRightView(Context context, boolean lightStyle, NavActionListener listener) {
        this(context, lightStyle, listener, android.R.drawable.ic_menu_more, android.R.drawable.ic_menu_close_clear_cancel);
    }

    protected EPTH5NavRightView(Context context, boolean lightStyle, final NavActionListener listener,
                                @DrawableRes int primaryIcon, @DrawableRes int secondaryIcon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = DensityUtils.dp2px(context, 30);
        int width = DensityUtils.dp2px(context, 40);
        int padding = DensityUtils.dp2px(context, 6);
        capsule.setCornerRadius(height / 2f);
        capsule.setStroke(1, Color.argb(0x33, 0, 0, 0));
        setBackground(capsule);

        primaryView = new ImageView(context);
        primaryView.setImageResource(primaryIcon);
        primaryView.setPadding(padding, padding, padding, padding);
        primaryView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryClick();
            }
        });
        addView(primaryView, new LayoutParams(width, height));

        dividerView = new View(context);
        addView(dividerView, new LayoutParams(1, DensityUtils.dp2px(context, 16)));

        secondaryView = new ImageView(context);
        secondaryView.setImageResource(secondaryIcon);
        secondaryView.setPadding(padding, padding, padding, padding);
        secondaryView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        });
        addView(secondaryView, new LayoutParams(width, height));

        setStyle(lightStyle);
    }

    /** Switches between the light style (coloured bars) and the dark one (white bars). */
    public void setStyle(boolean lightStyle) {
        int iconColor = lightStyle ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33);
        primaryView.setColorFilter(iconColor);
        secondaryView.setColorFilter(iconColor);
        dividerView.setBackgroundColor(lightStyle ? Color.argb(0x66, 0xFF, 0xFF, 0xFF) : Color.argb(0x33, 0, 0, 0));
        capsule.setColor(lightStyle ? Color.argb(0x40, 0, 0, 0) : Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
    }
}
