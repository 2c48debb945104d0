package app.common;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that find phone numbers and web addresses in message text, to make them clickable. A
 * phone number is a mobile number (11 digits from 13 to 19) or a landline with its area code
 * (0 and 2-3 digits, an optional dash, 7-8 digits), not part of a longer run of digits.
 */
public final class TextPatterns {

    public static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    public static final Pattern phonePattern = PHONE_PATTERN;

    public static final Pattern WEB_URL = Patterns.WEB_URL;
    public static final Pattern WEB_URL_PATTERN = WEB_URL;
    public static final Pattern URL_PATTERN = WEB_URL;

    private TextPatterns() {
    }
}
