/*
 * Fallback helpers: a null or empty string gives way to a default (empty for orEmpty), and a null
 * object gives way to a second value.
 */
package app.common;

import android.text.TextUtils;

public class DefaultValueUtils {

    public static String orEmpty(String value) {
        return defaultIfEmpty(value, "");
    }

    public static String defaultIfEmpty(final String value, final String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }
}
