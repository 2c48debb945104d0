package app.media3;

import app.notify.NotifyPrefs;

import com.zallavo.util.PreferenceManager;

/**
 * Font scale chosen on the font size screen: the "font_size" value that FontSizeActivity reads
 * and FontSizeHelper saves, 1 by default. Text views scale their size by it, image views their
 * measured size.
 */
public class FontScaleUtil {
    private static Float scale;

    public static float getScale() {
        if (scale == null) {
            scale = PreferenceManager.get(NotifyPrefs.errTag, "font_size", 1F);
        }
        return scale;
    }

    public static float getFontScale() {
        return getScale();
    }

    public static void setScale(float newScale) {
        scale = newScale;
    }
}
