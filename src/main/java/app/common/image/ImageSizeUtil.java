package app.common.image;

import android.graphics.BitmapFactory;

import app.common.density.DensityUtil;

import java.io.File;

/**
 * Sizes of images: the pixel size of an image file (read from its header, without decoding the
 * pixels; {0, 0} when it is no image), and the size to show one at.
 * Each size is {width, height}.
 *
 * Display sizes for images and videos in messages and feeds, as {width, height} in px: fitted into a
 * largest box keeping the aspect ratio, then grown to a smallest box when too small.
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
        return calcImageSize(width, height);
    }

    /** The size of a single picture or video in a feed. */
    public static int[] calculate(int width, int height) {
        return getDisplaySize(width, height);
    }

    // the box of an image in a message: 100x150 dp at most, 50x70 dp at least
    private static final int MAX_WIDTH = DensityUtil.dpToPx(100f);
    private static final int MAX_HEIGHT = DensityUtil.dpToPx(150f);
    private static final int MIN_WIDTH = DensityUtil.dpToPx(50f);
    private static final int MIN_HEIGHT = DensityUtil.dpToPx(70f);

    // a side longer than this, or a ratio above LONG_RATIO, is shown as a large (tiled) image
    private static final int LARGE_SIDE = 4096;
    private static final int LONG_RATIO = 3;

    /**
     * Shrinks (never grows) the size to fit in maxWidth x maxHeight. An unknown size (0 or less)
     * gives the box itself.
     */
    public static int[] scaleToMax(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        if (width <= maxWidth && height <= maxHeight) {
            return new int[]{width, height};
        }
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /**
     * Grows the size, keeping its ratio, until both sides reach minWidth and minHeight.
     */
    public static int[] scaleToMin(int width, int height, int minWidth, int minHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{minWidth, minHeight};
        }
        if (width >= minWidth && height >= minHeight) {
            return new int[]{width, height};
        }
        float scale = Math.max(minWidth / (float) width, minHeight / (float) height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    public static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        return scaleToMax(width, height, maxWidth, maxHeight);
    }

    public static int[] ensureMinSize(int width, int height, int minWidth, int minHeight) {
        return scaleToMin(width, height, minWidth, minHeight);
    }

    public static int[] calculateFitSize(int width, int height, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        int[] size = scaleToMax(width, height, maxWidth, maxHeight);
        return scaleToMin(size[0], size[1], minWidth, minHeight);
    }

    public static int[] calcVideoSize(int width, int height, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        return calculateFitSize(width, height, maxWidth, maxHeight, minWidth, minHeight);
    }

    // the size of an image in message text
    public static int[] calcImageSize(int width, int height) {
        return calculateFitSize(width, height, MAX_WIDTH, MAX_HEIGHT, MIN_WIDTH, MIN_HEIGHT);
    }

    public static int[] fitImageSize(int width, int height) {
        return calcImageSize(width, height);
    }

    public static int[] getImageSize(int width, int height) {
        return calcImageSize(width, height);
    }

    /**
     * A single picture or video in a feed: up to half the screen width on its longer side, at least
     * a quarter on its shorter one.
     */
    public static int[] getDisplaySize(int width, int height) {
        int max = DensityUtil.getScreenWidth() / 2;
        int min = DensityUtil.getScreenWidth() / 4;
        int[] size = scaleToMax(width, height, max, max);
        if (size[0] < min && size[1] < min) {
            size = scaleToMin(size[0], size[1], Math.min(min, size[0] >= size[1] ? min : 1), Math.min(min, size[1] > size[0] ? min : 1));
        }
        return size;
    }

    public static int[] getFitSize(int width, int height) {
        return getDisplaySize(width, height);
    }

    // very long or very large images are shown tiled instead of as one bitmap
    public static boolean isLargeImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return width > LARGE_SIDE || height > LARGE_SIDE
                || height > width * LONG_RATIO || width > height * LONG_RATIO;
    }
}
