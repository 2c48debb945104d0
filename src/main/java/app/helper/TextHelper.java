package app.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.Locale;

import app.common.ClickableLinkMovement;
import app.emoji.StickerText;
import app.media3.UrlSpan;

/**
 * Message text rendering: stickers and links as spans, keyword highlights, masking and width counts.
 */
public class TextHelper {

    /**
     * Shows the text with its sticker codes as images sized to the view's font and its web addresses
     * as links.
     */
    public static void setRichText(TextView textView, CharSequence text, Context context) {
        if (textView == null) {
            return;
        }
        Spannable spannable = buildEmoji(context, text == null ? "" : text, StickerText.scaleForText(textView.getTextSize()));
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        URLSpan[] links = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan link : links) {
            // the app's own span opens the address in the app's browser
            spannable.setSpan(new UrlSpan(link.getURL()), spannable.getSpanStart(link), spannable.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(link);
        }
        textView.setText(spannable);
        if (links.length > 0) {
            textView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    public static Spannable buildEmoji(Context context, CharSequence text, int dim) {
        return StickerText.buildStickerSpannable(context, text, dim, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * The content with every case-insensitive occurrence of the keyword in the colour.
     */
    public static CharSequence highlightMatches(String content, String keyword, int color) {
        if (content == null) {
            return "";
        }
        SpannableString result = new SpannableString(content);
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        String lower = content.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int at;
        while ((at = lower.indexOf(key, from)) >= 0) {
            result.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = at + key.length();
        }
        return result;
    }

    /**
     * Keeps the first 3 and last 4 characters and stars the rest: "13812345678" gives "138****5678".
     * Shorter text is returned as it is.
     */
    public static String maskMiddle(String text) {
        if (text == null || text.length() <= 7) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, 3));
        for (int i = 3; i < text.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - 4)).toString();
    }

    // display width: characters outside ASCII count 2, ASCII counts 1
    public static int countDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }
}
