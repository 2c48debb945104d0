package app.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * File helpers: copying, names and extensions, sizes as text, files per category under the app's
 * storage, paths from content URIs and video metadata.
 */
public class FileCopier {

    private static final int BUFFER = 8192;

    public enum FileCategory {
        IMG("image", ".jpg"),
        VIDEO("video", ".mp4"),
        AUDIO("audio", ".amr"),
        FILE("file", "");

        public final String dirName;
        public final String defaultExt;

        FileCategory(String dirName, String defaultExt) {
            this.dirName = dirName;
            this.defaultExt = defaultExt;
        }
    }

    public enum SizeUnit {
        Auto, Byte, KB, MB, GB
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /**
     * Writes the stream to the file, replacing it; both streams are closed.
     */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream src = in; OutputStream out = new FileOutputStream(target)) {
            copy(src, out);
        }
    }

    public static boolean copy(File source, File target) {
        try {
            copy(new FileInputStream(source), target);
            return true;
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileCopier copy " + source, e);
            return false;
        }
    }

    /**
     * Copies the file to the target path (its folders are made) for the caller's context; the copy,
     * or null if it failed.
     */
    public static File copy(File source, String targetPath, Context context) {
        if (source == null || targetPath == null || context == null) {
            return null;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return copy(source, target) ? target : null;
    }

    public static boolean copyFile(File source, File target) {
        return copy(source, target);
    }

    public static boolean copyToFile(InputStream in, File target) {
        try {
            copy(in, target);
            return true;
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileCopier copyToFile " + target, e);
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    // the name after the last separator
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    // the extension without the dot, "" when the name has none
    public static String getExtension(String path) {
        String name = getFileName(path);
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    // the path as a file URI
    public static String getFilePath(String absolutePath) {
        return Uri.fromFile(new File(absolutePath)).toString();
    }

    public static String formatFileSize(long size, Context context) {
        return formatFileSize(size, SizeUnit.Auto, context);
    }

    public static String formatSize(long size, Context context) {
        return formatFileSize(size, SizeUnit.Auto, context);
    }

    public static String formatFileSize(long size, SizeUnit unit, Context context) {
        switch (unit) {
            case Byte:
                return size + "B";
            case KB:
                return String.format(Locale.US, "%.2fKB", size / 1024d);
            case MB:
                return String.format(Locale.US, "%.2fMB", size / 1048576d);
            case GB:
                return String.format(Locale.US, "%.2fGB", size / 1073741824d);
            default:
                return Formatter.formatFileSize(context, size);
        }
    }

    /**
     * The category's folder under the app's external files (internal files where there is none).
     */
    public static File getCategoryDir(FileCategory category) {
        Context context = AppGlobals.appContext;
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, category.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createFile(FileCategory category) {
        return createFile(category, category.defaultExt);
    }

    /**
     * A new empty file with a time-based name in the category's folder, or null if it can't be made.
     */
    public static File createFile(FileCategory category, String ext) {
        try {
            File file = new File(getCategoryDir(category), System.currentTimeMillis() + ext);
            int n = 1;
            while (file.exists()) {
                file = new File(getCategoryDir(category), System.currentTimeMillis() + "_" + n++ + ext);
            }
            return file.createNewFile() ? file : null;
        } catch (IOException | RuntimeException e) {
            AuthLogger.errorWithThrowable("FileCopier createFile", e);
            return null;
        }
    }

    public static File getFileByCategory(FileCategory category) {
        return createFile(category);
    }

    // a path of that name in the app's cache folder
    public static String resolvePath(String name) {
        return new File(AppGlobals.appContext.getCacheDir(), name).getAbsolutePath();
    }

    public static File createTempFile(String name) {
        File file = new File(resolvePath(name));
        try {
            file.createNewFile();
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileCopier createTempFile", e);
        }
        return file;
    }

    /**
     * Saves the bitmap as JPEG at the path and returns the path, or null if it failed.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileCopier saveBitmap", e);
            return null;
        }
        return path;
    }

    // the bitmap scaled to the size; null for no bitmap or an empty size
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The newest {@code limit} files, newest first; never null.
     */
    public static File[] limitFiles(int limit, File[] files) {
        if (files == null) {
            return new File[0];
        }
        File[] sorted = files.clone();
        Arrays.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return sorted.length <= limit ? sorted : Arrays.copyOf(sorted, Math.max(limit, 0));
    }

    /**
     * A file path for the URI: its own path for a file URI, the media store's for a content URI,
     * else a copy of its content in the cache folder. Null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                if (data != null && new File(data).canRead()) {
                    return data;
                }
            }
        } catch (RuntimeException e) {
            AuthLogger.errorWithThrowable("FileCopier getPath", e);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            String name = uri.getLastPathSegment();
            File target = new File(resolvePath(System.currentTimeMillis() + "_" + getFileName(name)));
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            AuthLogger.errorWithThrowable("FileCopier getPath copy", e);
            return null;
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /**
     * {duration in ms, width, height} of a video, as read from its metadata.
     */
    public static String[] getVideoInfo(String path) {
        return readVideo(path);
    }

    /**
     * {duration in ms, width, height} of a video.
     */
    public static String[] getVideoSize(String path) {
        return readVideo(path);
    }

    private static String[] readVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                String w = width;
                width = height;
                height = w;
            }
            return new String[]{orZero(duration), orZero(width), orZero(height)};
        } catch (RuntimeException e) {
            AuthLogger.errorWithThrowable("FileCopier readVideo " + path, e);
            return new String[]{"0", "0", "0"};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String orZero(String s) {
        return s == null ? "0" : s;
    }
}
