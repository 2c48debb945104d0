/*
 * Holds one process-wide bitmap in a static field. getDrawable wraps it in a new drawable on each
 * call, and recycleBitmap frees its pixels, clears the field and requests a collection.
 */
package app.common.density;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapCache {

    public static Bitmap bitmap;

    public static Drawable getDrawable() {
        if (bitmap == null) {
            return null;
        }

        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    public static void recycleBitmap() {
        try {
            if (bitmap != null) {
                bitmap.recycle();
                // From here on getDrawable returns null until a new bitmap is assigned.
                bitmap = null;
                System.gc();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
