package app.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colour helpers for theming: parsing, darkness tests, fading and tinting, state lists.
 */
public class ColorUtils {

    // share of the alpha that a faded (disabled, secondary) colour keeps
    public static final float alphaFactor = 0.5f;

    /**
     * Parses "#RRGGBB" / "#AARRGGBB" (the '#' may be left out); the fallback for an empty or bad value.
     */
    public static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        String v = value.trim();
        if (!v.startsWith("#")) {
            v = "#" + v;
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // perceived brightness, 0 (black) to 255 (white)
    public static int luminance(int color) {
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    }

    public static boolean isDark(int color) {
        return luminance(color) < 128;
    }

    public static int applyAlphaFactor(int color) {
        return Color.argb((int) (Color.alpha(color) * alphaFactor), Color.red(color), Color.green(color), Color.blue(color));
    }

    // the colour at 80% of its brightness, for pressed states
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable d = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(d, color);
        return d;
    }

    // the colour, faded when pressed or disabled
    public static ColorStateList createStateList(int color) {
        int faded = applyAlphaFactor(color);
        return buildColorStateList(color, faded, color, faded, color);
    }

    public static ColorStateList buildColorStateList(int normal, int pressed, int selected, int disabled, int focused) {
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {}
        };
        return new ColorStateList(states, new int[]{disabled, pressed, selected, focused, normal});
    }
}
