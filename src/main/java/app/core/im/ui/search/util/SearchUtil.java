package app.core.im.ui.search.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Text helpers of the search screens.
 */
public class SearchUtil {
    /** The blue of the app's links and highlights (R.color.text_blue). */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#1E6FFF");

    /** The text with every occurrence of key (case ignored) coloured; the text itself if none. */
    public static CharSequence highlightKey(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        int from = lower.indexOf(lowerKey);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lower.indexOf(lowerKey, from + key.length());
        }
        return span;
    }
}
