/*
 * Splits the stored platformurls setting on semicolons, returning null when the setting is empty.
 */
package app.ui.style;

import android.text.TextUtils;

import app.common.PreferenceStore;

public class PlatformUrlUtil {
    /**
     * 获取平台跟地址
     */
    public static String[] getPlatformUrls() {
        String platformUrl = PreferenceStore.instance.getString("platformurls");
        if (TextUtils.isEmpty(platformUrl)) {
            return null;
        }

        // For example, "a;b;" becomes "a;b", and then ["a","b"].
        if (platformUrl.endsWith(";")) {
            platformUrl = platformUrl.substring(0, platformUrl.length() - 1);
        }

        return platformUrl.split(";");
    }
}
