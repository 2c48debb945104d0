/*
 * Turns emoji codes found in text into image spans drawn at a given pixel size. Matches come from
 * EmojiData's pattern and drawables from EmojiData. buildStickerSpannable spans a whole sequence,
 * and applyStickers hands the result to a view; applyStickersSized first derives the size from the
 * view's text size. applyStickersToEditable spans only a given range of an Editable in place.
 * Matched text for which no drawable is found stays as plain text.
 */
package app.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 表情相关方法汇总：
 * 转消息Spannable，绑定到View上：{@link #buildStickerSpannable}
 * 直接绑定到View上：{@link #applyStickersSized}
 * 直接绑定到可编辑的Editable上：{@link #applyStickersToEditable}
 */
public class StickerText {

    public static Drawable getStickerDrawable(Context context, String ch, int width, int height) {
        Drawable drawable = EmojiData.getEmojiDrawable(context, ch);
        if (drawable != null)
            drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * 根据给定尺寸创建Sticker的Spannable，并且设置给View，如果View是TextView、EditText的某一个，否则无效
     *
     * @param context
     * @param view
     * @param ch
     * @param dim
     * @param verticalAlignment 对齐方式
     */
    public static void applyStickers(Context context, View view, String ch, int dim,
                                     int verticalAlignment) {
        Spannable spannable = buildStickerSpannable(context, ch, dim, verticalAlignment);
        setTextToView(view, spannable);
    }

    /**
     * 创建内置尺寸Stickers并设置给指定有Text相关的View
     *
     * @param context
     * @param view
     * @param ch
     * @param verticalAlignment
     */
    public static void applyStickersSized(Context context, TextView view, String ch, int
            verticalAlignment) {
        // The size follows the view's current text size, so icons scale with the font.
        int dim = scaleForText(view.getTextSize());
        applyStickers(context, view, ch, dim, verticalAlignment);
    }

    /**
     * 将给定的文本序列转换为Spannable，即：文本 + 图标
     *
     * @param context
     * @param text
     * @param dim
     * @param verticalAlignment
     * @return
     */
    public static Spannable buildStickerSpannable(Context context, CharSequence text, int dim,
                                                  int verticalAlignment) {
        if (text == null) {
            return new SpannableString("");
        }
        // A Spannable argument is spanned in place and returned, so the caller's object is
        // modified; any other sequence is wrapped in a new SpannableString.
        Spannable content = text instanceof Spannable ? (Spannable) text : new
                SpannableString
                        (text);
        Matcher matcher = EmojiData.getEmojiPattern().matcher(content);
        while (matcher.find()) {

            int start = matcher.start();
            int end = matcher.end();

            Drawable stickerDrawable = getStickerDrawable(context, content.subSequence(start,
                    end)
                    .toString(), dim, dim);
            if (stickerDrawable != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted directly before or after a match out of
                // the span.
                content.setSpan(new ImageSpan(stickerDrawable, verticalAlignment), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return content;
    }

    /**
     * 应用表情图片到{@link Editable}中从start开始、长度为count的范围中
     *
     * @param context
     * @param s
     * @param start
     * @param count
     * @param dim
     */
    public static void applyStickersToEditable(Context context, Editable s, int start, int count,
                                               int dim) {
        // Returns without doing anything when the range is empty or runs past the end of the text.
        if (count <= 0 || s.length() < start + count) {
            return;
        }
        int endIndex = start + count;
        CharSequence beforeStickerText = s.subSequence(start, endIndex);
        Matcher matcher = EmojiData.getEmojiPattern().matcher(beforeStickerText);
        while (matcher.find()) {
            // Matching runs on the extracted range, so its offsets are shifted back by start: with
            // start 10, a match at 0..4 is spanned at 10..14 of the Editable.
            int _start = matcher.start() + start;
            int _end = matcher.end() + start;
            Drawable stickerDrawable = getStickerDrawable(context, s.subSequence(_start, _end)
                    .toString(), dim, dim);
            if (stickerDrawable != null) {
                // Spans in an Editable always use bottom alignment, unlike buildStickerSpannable,
                // which takes the alignment from its caller.
                s.setSpan(new ImageSpan(stickerDrawable, ImageSpan.ALIGN_BOTTOM), _start, _end, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    public static int scaleForText(float textSize) {
        // The icon size is 1.2 times the text size, truncated to int: a text size of 40 gives 48,
        // and 15 gives 18.
        return (int) (textSize * 1.2F);
    }

    public static void setTextToView(View view, Spannable spannable) {
        // Views that are not TextViews are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(spannable);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(spannable);
        }
    }
}
