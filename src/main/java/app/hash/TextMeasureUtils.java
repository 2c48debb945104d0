/*
 * Measures and trims text for layout using one lazily created shared Paint and Rect. The measuring
 * methods set the shared paint's text size first, so each call leaves its size behind for the next
 * caller. ellipsize cuts a string to a pixel width with a trailing ellipsis, and clipRange picks a
 * start/end window around a given index that fits a width. measureChineseWidth estimates width
 * from character classes alone, without any Paint.
 */
package app.hash;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Size;

public class TextMeasureUtils {

    public static Paint paint;

    public static Rect bounds;

    public static Rect getBounds() {
        if (bounds == null) {
            bounds = new Rect();
        }
        return bounds;
    }

    public static Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }

    public static float measureText(String string, float textSize) {
        Paint paint = getPaint();
        paint.setTextSize(textSize);
        return paint.measureText(string);
    }

    /**
     * measureText returns the advance width, while this returns the width of the tight glyph
     * bounds, and the two can differ for the same string.
     */
    public static int measureWidth(String string, float textSize) {
        Rect bounds = getBounds();
        Paint paint = getPaint();
        paint.setTextSize(textSize);
        paint.getTextBounds(string, 0, string.length(), bounds);
        return bounds.width();
    }

    /**
     * 支持截断
     */
    public static String ellipsize(String string, int width, float textSize) {
        StringBuilder builder = new StringBuilder();
        Paint paint = TextMeasureUtils.getPaint();
        Rect bounds = new Rect();

        paint.setTextSize(textSize);
        float endWidth = TextMeasureUtils.measureText("…", textSize);

        // Grows a prefix one UTF-16 char at a time; once its bounds reach width minus the ellipsis
        // advance, the prefix, including the char that crossed the limit, gets "…" appended.
        // Example: width 100 with an ellipsis of 10 stops at the first prefix at least 90 wide. If
        // no prefix gets there, the original string comes back unchanged.
        int c = 0;
        while (c < string.length()) {
            builder.append(string.substring(c, c + 1));
            paint.getTextBounds(builder.toString(), 0, builder.toString().length(), bounds);
            if (bounds.width() >= width - endWidth) {
                builder.append("…");
                string = builder.toString();
                return string;
            }
            c++;
        }
        return string;
    }

    /**
     * 裁剪文字，返回开始和结束的索引
     */
    @Size(value = 2)
    public static int[] clipRange(String string, @Size(value = 2) int range[], int width, float textSize) {
        //不想改变range数组的指向
        int[] rangeCopy = new int[2];
        // rangeCopy starts as the whole string, [0, length), and is returned as is when the full
        // text fits.
        rangeCopy[0] = 0;
        rangeCopy[1] = string.length();

        float fullTextMeasureWidth = TextMeasureUtils.measureText(string, textSize);
        if (fullTextMeasureWidth <= width) {
            return rangeCopy;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        Paint paint = TextMeasureUtils.getPaint();
        Rect bounds = new Rect();

        paint.setTextSize(textSize);
        float screenLeft = width;

        // The width of the text up to range[1] picks the branch. If it fits, the window starts at
        // 0 and only the end is trimmed. Otherwise the window ends near range[1] and its start
        // moves right.
        float textMeasureWidth = TextMeasureUtils.measureText(TextUtils.substring(string, 0, range[1]), textSize);
        // Reserved room is the bounds width of an ellipsis plus a space, held as an int.
        int endWidth = TextMeasureUtils.measureWidth("… ", textSize);

        if (textMeasureWidth <= screenLeft) {

            //没有的话直接返回全部字符串
            boolean overflow = TextMeasureUtils.measureText(string, textSize) > screenLeft;
            if (!overflow) {
                return rangeCopy;
            }

            int c = 0;
            while (c < string.length()) {
                builder.append(string.substring(c, c + 1));
                paint.getTextBounds(builder.toString(), 0, builder.toString().length(), bounds);
                if (bounds.width() >= width - endWidth) {
                    // The end index is exclusive, so the char that made the prefix too wide is
                    // left out.
                    rangeCopy[1] = c;
                    return rangeCopy;
                }
                c++;
            }
            return rangeCopy;

        } else {

            // The end goes two chars past range[1] when the string is longer than that, and an
            // ellipsis is then counted at the end of the measured text; otherwise the end is the
            // string length.
            boolean more = (range[1] + 2) < string.length();
            String startString = string.substring(0, more ? range[1] + 2 : string.length());
            rangeCopy[1] = startString.length();
            if (more) builder.insert(0, "…");
            // Prepends chars from the end backwards until the text is wider than width minus
            // endWidth, then puts the start just past the char that overflowed. Example: with
            // length 50 and range[1] 30, the end is 32, and if adding char 19 overflows, the
            // result is [20, 32].
            for (int c = startString.length(); c > 0; c--) {
                builder.insert(0, TextUtils.substring(startString, c - 1, c));
                paint.getTextBounds(builder.toString(), 0, builder.toString().length(), bounds);
                if (bounds.width() > width - endWidth) {
                    rangeCopy[0] = c;
                    return rangeCopy;
                }
            }
            // If everything back to index 0 fits, the start stays 0.
            return rangeCopy;
        }
    }

    public static int measureChineseWidth(String text) {
        double ss = 0;
        int i = 0;
        while (i < text.length()) {
            String s = text.substring(i, i + 1);
            // Only chars in the basic CJK unified ideograph range U+4E00 to U+9FA5 count as 1;
            // every other char counts 0.5.
            if (s.matches("[\u4e00-\u9fa5]")) {
                ss = ss + 1;
            } else {
                ss = ss + 0.5;
            }

            i++;
        }
        // The total is rounded up and doubled, so the result is always even: one Latin letter plus
        // one ideograph gives 1.5, then 2, then 4.
        return (int) (Math.ceil(ss) * 2);
    }
}
