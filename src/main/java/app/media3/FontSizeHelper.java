/*
 * Saves a font scale in preferences, applies it to FontScaleUtil, then tells EmojiUtils to
 * refresh.
 */
package app.media3;

import app.notify.NotifyPrefs;

import com.zallavo.util.PreferenceManager;

/**
 * 字体大小设置
 */

public class FontSizeHelper {
    public static void setFontSize(float scale) {
        PreferenceManager.save(NotifyPrefs.errTag, "font_size", scale);
        FontScaleUtil.setScale(scale);
        EmojiUtils.onFontSizeChanged();
    }
}
