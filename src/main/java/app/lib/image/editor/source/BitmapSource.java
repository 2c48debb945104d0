package app.lib.image.editor.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A place an editable image is read from. {@link #decode} honours the options as
 * {@link BitmapFactory} does: with {@code inJustDecodeBounds} it fills in the size and returns null.
 */
public interface BitmapSource {
    Bitmap decode(BitmapFactory.Options options);
}
