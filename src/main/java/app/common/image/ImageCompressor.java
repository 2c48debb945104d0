package app.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before it is sent or uploaded: scaled down to fit a bound, turned upright by its
 * EXIF orientation and written as JPEG, at lower quality steps until it fits a byte limit.
 */
public final class ImageCompressor {

    // the bound and quality of a picture sent in a chat or by an applet
    private static final int SEND_MAX_SIDE = 1920;
    private static final int SEND_QUALITY = 80;

    private ImageCompressor() {
    }

    /** The rotation in degrees (0, 90, 180 or 270) that the photo's EXIF data asks for. */
    public static int getOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes srcPath to target within maxWidth x maxHeight, turned by rotation degrees. The JPEG
     * quality starts at 90 and drops by 10 while the result is over maxBytes, down to minQuality.
     */
    public static File compress(String srcPath, File target, int maxWidth, int maxHeight, int rotation, int minQuality, long maxBytes) throws IOException {
        if (rotation % 180 != 0) {
            int bound = maxWidth;
            maxWidth = maxHeight;
            maxHeight = bound;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + srcPath);
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f || rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = Math.max(90, minQuality);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality - 10 >= minQuality) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }

    /** A photo as it is sent: the file at targetPath, or null when it could not be written. */
    public static File compress(File source, String targetPath, Context context) {
        try {
            return compress(source.getPath(), new File(targetPath), SEND_MAX_SIDE, SEND_MAX_SIDE,
                    getOrientation(source.getPath()), SEND_QUALITY, 0L);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A photo an offline H5 page uploads: within maxWidth, upright, written to targetPath at the
     * given JPEG quality (the quality steps of compress, from 90 down to it); null when it could
     * not be written.
     */
    public static File compress(String srcPath, String targetPath, int maxWidth, int quality) {
        try {
            return compress(srcPath, new File(targetPath), maxWidth, Integer.MAX_VALUE,
                    getOrientation(srcPath), quality, 0L);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File compressImage(File source, String targetPath, Context context) {
        return compress(source, targetPath, context);
    }
}
