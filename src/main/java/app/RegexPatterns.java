package app;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns the app matches text with.
 */
public final class RegexPatterns {

    // a web address, with or without its scheme
    public static final Pattern URL = Patterns.WEB_URL;

    private RegexPatterns() {
    }
}
