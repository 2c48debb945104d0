package app.common.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Lenient number parsing with defaults, and small number/text helpers.
 */
public class NumberUtils {

    /**
     * The int value of the text (surrounding spaces ignored), or the default when it is empty or not
     * an int.
     */
    public static int parseInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static int toIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static int toInt(String text) {
        return parseInt(text, 0);
    }

    // a view tag or similar value; its text form is parsed
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : parseInt(String.valueOf(value), defaultValue);
    }

    public static boolean isNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toIntMinutes(long minutes) {
        return (int) minutes;
    }

    public static int booleanToInt(Boolean value) {
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    // two digits at least: 5 gives "05"
    public static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    // the text without the prefix if it starts with it
    public static String trimPrefix(String text, String prefix) {
        if (text != null && prefix != null && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }

    // the text between the first open and the last close after it, null if they are not there
    public static String substringBetween(String text, String open, String close) {
        if (text == null || open == null || close == null) {
            return null;
        }
        int start = text.indexOf(open);
        if (start < 0) {
            return null;
        }
        int end = text.lastIndexOf(close);
        return end < start + open.length() ? null : text.substring(start + open.length(), end);
    }

    // the text trimmed, "" for null
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
