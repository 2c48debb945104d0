package app.image.callback2;

import android.graphics.Bitmap;

/**
 * An ImageCallback that ignores what its subclass does not override.
 */
public class ImageCallbackAdapter implements ImageCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean fromCache) {
    }

    @Override
    public void onError(int type, String description) {
    }
}
