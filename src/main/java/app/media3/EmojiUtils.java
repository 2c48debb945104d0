package app.media3;

import android.content.Context;
import android.text.style.ImageSpan;
import android.widget.TextView;

import app.common.AppGlobals;
import app.emoji.EmojiData;
import app.emoji.StickerText;

/**
 * Shows the built-in emoji codes of a text as their pictures (app.emoji.StickerText), sized to
 * the text of the view that shows them.
 */
public class EmojiUtils {

    /** Builds the emoji code pattern ahead of the first text that needs it. */
    public static void init() {
        EmojiData.getEmojiPattern();
    }

    /**
     * The font scale changed. The pictures follow the text size of the view they are formatted
     * for, so texts formatted from now on take the new size; nothing is cached to drop.
     */
    public static void onFontSizeChanged() {
        init();
    }

    /** The text with each emoji code shown as its picture, 1.2 times textView's text size. */
    public static CharSequence formatEmojiText(TextView textView, String text) {
        Context context = textView == null ? AppGlobals.appContext : textView.getContext();
        int dim = textView == null ? 0 : StickerText.scaleForText(textView.getTextSize());
        return StickerText.buildStickerSpannable(context, text, dim, ImageSpan.ALIGN_BOTTOM);
    }

    public static CharSequence parseEmoji(TextView textView, String text) {
        return formatEmojiText(textView, text);
    }
}
