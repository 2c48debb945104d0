package app.image.popup.input.avatar;

import android.graphics.Color;
import android.text.TextUtils;

import image.avatar.SurnameUtils;

/**
 * Text avatars: the short text taken from a name, and a background colour that stays the same
 * for the same name.
 */
public final class AvatarTextUtils {
    private static final int[] COLORS = {
            Color.parseColor("#2E6BE5"), Color.parseColor("#3286FF"), Color.parseColor("#16B17A"),
            Color.parseColor("#F5A623"), Color.parseColor("#7B61FF"), Color.parseColor("#F56C6C")
    };

    private AvatarTextUtils() {
    }

    public static String getAvatarText(String name) {
        return TextUtils.isEmpty(name) ? "" : SurnameUtils.getAvatarText(name);
    }

    public static int getAvatarColor(String name) {
        if (TextUtils.isEmpty(name)) {
            return COLORS[0];
        }
        return COLORS[Math.abs(name.hashCode() % COLORS.length)];
    }
}
