/*
 * Static helpers for views and strings: render a laid-out view into a bitmap, convert dp and sp to
 * pixels through DensityUtils, test text for emptiness, parse a boolean, and mask phone numbers.
 * The four-argument drawToBitmap2 fills in ARGB_8888 when bit value 1 of its mask is set, then
 * calls the two-argument form, which does the drawing.
 */
package app.image.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.net.common.util.StringChecker;
import com.platform.common.util.device.DensityUtils;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonUtils {
    public static @NotNull Bitmap drawToBitmap2(@NotNull View view, @NotNull Bitmap.Config config) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(config, "config");
        // Width and height only have meaning after layout, so a view that has not been laid out is
        // rejected with IllegalStateException.
        if (!ViewCompat.isLaidOut(view)) {
            throw new IllegalStateException("在调用 drawToBitmap() 之前需要布局视图");
        } else {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(width, height, config)");
            Canvas canvas = new Canvas(bitmap);
            // View.draw does not apply the view's own scroll, so translating by the negative
            // scroll offsets puts the visible region at the bitmap's origin.
            canvas.translate(-((float)view.getScrollX()), -((float)view.getScrollY()));
            view.draw(canvas);
            return bitmap;
        }
    }

   public static Bitmap drawToBitmap2(View view, Bitmap.Config config, int mask, Object ignored) {
      // Bit value 1 marks config as omitted, so the caller's value is replaced by the default.
      if ((mask & 1) != 0) {
         config = Bitmap.Config.ARGB_8888;
      }

      return drawToBitmap2(view, config);
   }

    public static final int dpToPixels(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static final int spToPixels(float sp) {
        return DensityUtils.spToPx(sp);
    }

    public static final boolean isNotEmpty(@Nullable CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    @Nullable
    public static final Boolean parseBoolean(@Nullable String text) {
        String normalized;
        Boolean result;
        // Both matches break out of the labeled block, and falling through it leaves result null.
        parse: {
            if (text != null) {
                String value = text;
                Intrinsics.checkNotNullExpressionValue(Locale.ROOT, "ROOT");
                if (value != null) {
                    // Lowercasing with Locale.ROOT lets any letter case match, so "TRUE" gives
                    // true, while "yes", "" and null give null.
                    normalized = value.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(normalized, "this as java.lang.String).toLowerCase(locale)");
                    if (Intrinsics.areEqual(normalized, "true")) {
                        result = true;
                        break parse;
                    }

                    if (Intrinsics.areEqual(normalized, "false")) {
                        result = false;
                        break parse;
                    }
                }
            }

            result = null;
        }

        return result;
    }

    @NotNull
    public static final String maskMiddle(@Nullable String text) {
        // Null gets the same *** as text that is not a phone number.
        if (text == null) {
            return "***";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Only text accepted by StringChecker.isPhoneNumber keeps characters, for example
            // 13812345678 becomes 138****5678. substring(7, ...) throws unless the text has at
            // least seven characters.
            if (StringChecker.isPhoneNumber(text)) {
                // 保留前三位和第八位起的内容，中间以 **** 代替
                String head = text.substring(0, 3);
                Intrinsics.checkNotNullExpressionValue(head, "this as java.lang.String…ing(startIndex, endIndex)");
                String tail = text.substring(7, text.length());
                Intrinsics.checkNotNullExpressionValue(tail, "this as java.lang.String…ing(startIndex, endIndex)");
                stringBuilder.append(head).append("****").append(tail);
                return stringBuilder.toString();
            } else {
                stringBuilder.append("***");
                return stringBuilder.toString();
            }
        }
    }
}
