package app.platform.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps kept as text in preferences: PNG bytes in Base64 and back.
 */
public final class BitmapCodec {
    public static final BitmapCodec INSTANCE = new BitmapCodec();

    private BitmapCodec() {
    }

    /** The picture the text holds, or null for empty or undecodable text. */
    public Bitmap stringToBitmap(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bitmap as text ("" for none); recycle frees the bitmap once it is encoded. */
    public String bitmapToString(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** bitmapToString with its defaults: bit 2 of mask leaves recycle off. */
    public static String bitmapToString(BitmapCodec codec, Bitmap bitmap, boolean recycle, int mask, Object marker) {
        return codec.bitmapToString(bitmap, (mask & 2) == 0 && recycle);
    }
}
