package app.media3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Cuts a picture to the shape of a chat bubble: the bubble drawable (usually a nine-patch) is
 * drawn at the picture's size and only the picture's pixels inside it are kept.
 */
public class ImageCutter {

    /**
     * A new bitmap the size of source, transparent outside the bubble maskResId. With no mask
     * (0 or not found) source itself is returned.
     */
    public static Bitmap cut(Bitmap source, int maskResId, Context context) {
        if (source == null || maskResId == 0 || context == null) {
            return source;
        }
        Drawable mask = ContextCompat.getDrawable(context, maskResId);
        if (mask == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect bounds = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, bounds, bounds, paint);
        return output;
    }
}
