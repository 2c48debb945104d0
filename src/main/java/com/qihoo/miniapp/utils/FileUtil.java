package com.qihoo.miniapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the mini-app runtime: temp files for the camera, copies, saved frames and the
 * gallery entry of saved videos.
 */
public class FileUtil {

    public enum FileType {
        IMG("image"), VIDEO("video");

        final String dir;

        FileType(String dir) {
            this.dir = dir;
        }
    }

    /** "1.2 MB" and the like, in the device's locale. */
    public static String formatFileSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }

    /** A new file named by the time, in the app's cache folder for that type. */
    public static File getTempFile(FileType type, String suffix) {
        Context context = ContextHolder.getAppContext();
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, "miniapp/" + type.dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /**
     * Whether the file lies in a folder the mini app's files are kept in: the caches (temp, downloaded
     * and compressed files) or shared storage (picked and saved media), by its canonical path.
     */
    public static boolean isMiniAppFile(File file) {
        Context context = ContextHolder.getAppContext();
        return isWithin(context.getCacheDir(), file) || isWithin(context.getExternalCacheDir(), file)
                || isWithin(Environment.getExternalStorageDirectory(), file) || isWithin(new File("/storage"), file);
    }

    private static boolean isWithin(File dir, File file) {
        try {
            return dir != null && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies src over dest; false when src is missing or the copy fails. */
    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            IOUtil.copyFile(src, dest);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the stream to the file and closes the stream. */
    public static boolean saveStreamToFile(InputStream in, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            IOUtil.copy(input, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a JPEG in dir and returns its path, or null on failure. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** { size in bytes, duration in ms, rotation in degrees } of a video file, as strings. */
    public static String[] getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return new String[]{String.valueOf(new File(path).length()),
                    duration != null ? duration : "0", rotation != null ? rotation : "0"};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    /** Adds the saved video to the gallery. */
    public static void insertVideoToMediaStore(Context context, String path, long createTime, int duration,
                                               int degree, int size) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, createTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.ORIENTATION, degree);
        values.put(MediaStore.Video.Media.SIZE, size);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
