package com.qihoo.miniapp.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colour helpers for the mini-app pages: colours given by page configs as strings, light/dark
 * tests and tints.
 */
public class ColorUtil {

    /**
     * Parses "#RRGGBB", "#AARRGGBB", "#RGB" or a colour name; anything else gives defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String c = color.trim();
        if (c.length() == 4 && c.charAt(0) == '#') {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** A colour is dark when its perceived brightness (ITU-R BT.601) is below half. */
    public static boolean isDarkColor(int color) {
        double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luma < 128;
    }

    public static void setColorTindCompat(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color);
    }

    /** Hue in degrees, saturation and value from 0 to 1. */
    public static float[] rgbToHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /** Hue in degrees, saturation and value in percent (0 to 100). */
    public static int HsvToColor(float hue, int saturation, int value) {
        return Color.HSVToColor(new float[]{hue, saturation / 100f, value / 100f});
    }

    /** The same colour in every state, with half alpha when pressed or disabled. */
    public static ColorStateList createColorStateList(int color) {
        int faded = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{faded, faded, color});
    }
}
