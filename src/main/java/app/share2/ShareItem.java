/*
 * Describes one share target as a label string resource, an icon drawable resource and the
 * platform it stands for.
 */
package app.share2;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class ShareItem {
    @DrawableRes
    public int iconRes;
    public SharePlatform platform;

    public int getLabelRes() {
        return labelRes;
    }

    @StringRes public int labelRes;

    /**
     * Leaves both resources at 0 and the platform null.
     */
    public ShareItem() {
    }

    public ShareItem(@StringRes int labelRes, @DrawableRes int iconRes, @Nullable SharePlatform platform) {
        this.platform = platform;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public SharePlatform getPlatform() {
        return platform;
    }
}
