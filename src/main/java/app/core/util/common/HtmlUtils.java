package app.core.util.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Tells HTML markup from plain text.
 */
public class HtmlUtils {
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>|&(nbsp|lt|gt|amp|quot|#\\d+);");

    public static boolean isHtml(String text) {
        return !TextUtils.isEmpty(text) && TAG.matcher(text).find();
    }
}
