package app.image.callback2;

import android.graphics.Bitmap;

/**
 * Told how an image (a screenshot) is made: its start, the bitmap, or the error.
 */
public interface ImageCallback {

    void onStart();

    void onBitmapLoaded(Bitmap bitmap, boolean fromCache);

    void onError(int type, String description);
}
