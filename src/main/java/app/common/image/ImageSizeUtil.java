package app.common.image;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Sizes of images: the pixel size of an image file (read from its header, without decoding the
 * pixels; {0, 0} when it is no image), and the size to show one at (see {@link ImageSizeUtil2}).
 * Each size is {width, height}.
 */
public class ImageSizeUtil {

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getImageSize(File file) {
        return getImageSize(file.getAbsolutePath());
    }

    /** The size of an image in a chat message. */
    public static int[] getShowSize(int width, int height) {
        return ImageSizeUtil2.calcImageSize(width, height);
    }

    /** The size of a single picture or video in a feed. */
    public static int[] calculate(int width, int height) {
        return ImageSizeUtil2.getDisplaySize(width, height);
    }
}
