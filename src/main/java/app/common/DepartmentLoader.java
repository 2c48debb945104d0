package app.common;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import app.image.callback2.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts a copy of a video into the user's gallery: copies the file, reads its orientation and size,
 * and records it in the media store. Built with its Builder, it takes a web view's long screenshot.
 */
public class DepartmentLoader {

    /** Copies source to target, creating target's folder; an IOException is thrown on failure. */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!FileCopier.copy(source, target)) {
            throw new IOException("copy failed: " + source + " -> " + target);
        }
    }

    /**
     * {rotation in degrees, width, height} of a video as its metadata gives them; "0" for a value
     * the file lacks.
     */
    public static String[] getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new String[]{
                    orZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    orZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    orZero(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (RuntimeException e) {
            AuthLogger.errorWithTag("DepartmentLoader", "getVideoInfo " + path + " " + e);
            return new String[]{"0", "0", "0"};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Records the video file at path in the media store, so that gallery apps show it. */
    public static Uri insertVideoToMediaStore(Context context, String path, long dateTaken, int width, int height, int orientation) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.ORIENTATION, orientation);
        values.put(MediaStore.Video.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A long screenshot of a web view: start() draws the page's whole content (not only the part on
     * screen) into one bitmap, writes it as a JPEG to the save path when saving is on, and hands it
     * to the callback.
     */
    public View target;
    public ImageCallback callback;
    public boolean saveEnabled;
    public String savePath;

    public void start() {
        if (callback != null) {
            callback.onStart();
        }
        target.post(() -> {
            int width = target.getWidth();
            int height = target.getHeight();
            if (target instanceof WebView) {
                WebView webView = (WebView) target;
                height = Math.max(height, (int) (webView.getContentHeight() * webView.getScale()));
            }
            if (width <= 0 || height <= 0) {
                if (callback != null) {
                    callback.onError(0, "the page is not laid out");
                }
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(bitmap));
            if (saveEnabled && savePath != null) {
                try (FileOutputStream out = new FileOutputStream(savePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onBitmapLoaded(bitmap, false);
            }
        });
    }

    /** Lets go of the view and the callback. */
    public void release() {
        callback = null;
    }

    public static class Builder {
        private final DepartmentLoader loader = new DepartmentLoader();

        public Builder(Context context) {
        }

        public Builder setTarget(View target) {
            loader.target = target;
            return this;
        }

        public Builder setCallback(ImageCallback callback) {
            loader.callback = callback;
            return this;
        }

        public Builder setSaveEnabled(boolean saveEnabled) {
            loader.saveEnabled = saveEnabled;
            return this;
        }

        public Builder setSavePath(String savePath) {
            loader.savePath = savePath;
            return this;
        }

        /** The screenshot, or null without a view to take. */
        public DepartmentLoader build() {
            return loader.target == null ? null : loader;
        }
    }

    private static String orZero(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }
}
