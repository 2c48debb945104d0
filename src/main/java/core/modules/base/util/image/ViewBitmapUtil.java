package core.modules.base.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots of views.
 */
public final class ViewBitmapUtil {
    private ViewBitmapUtil() {
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap; null when it has no size yet.
     */
    public static Bitmap toBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
