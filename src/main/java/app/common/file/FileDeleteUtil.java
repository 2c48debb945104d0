package app.common.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.common.AppGlobals;
import app.common.AuthLogger;
import app.common.FileCopier;
import app.file.FileTypes;
import app.kit.ui.helper.FileIntentHelper;

/**
 * File and folder helpers of the platform side: deleting, copying, reading, sizes as text, and
 * opening, sending or installing a file through the app's file provider.
 */
public class FileDeleteUtil {

    // authority of the app's file provider
    public static final String AUTHORITY = (AppGlobals.appContext != null
            ? AppGlobals.appContext.getPackageName() : "com.quaralia.valvirio.epoint.oa") + FileIntentHelper.PROVIDER_SUFFIX;

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copyFile(String source, String target) throws IOException {
        FileCopier.copy(new FileInputStream(source), new File(target));
    }

    // the file's text as UTF-8, "" when it can't be read
    public static String readText(File file) {
        try {
            return new String(readBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileDeleteUtil readText " + file, e);
            return "";
        }
    }

    public static String encodeFileToBase64(File file) {
        try {
            return Base64.encodeToString(readBytes(file), Base64.NO_WRAP);
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileDeleteUtil encode " + file, e);
            return "";
        }
    }

    public static String encodeToBase64(File file) {
        return encodeFileToBase64(file);
    }

    private static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        }
    }

    // 1536 gives "1.50KB"; below 1KB the bytes, "B"
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024d);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1048576d);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824d);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static int getFileIconRes(String fileName) {
        return FileTypes.getFileIconRes(fileName);
    }

    /**
     * Opens the file in an app that can show it; false when it is missing or none can.
     */
    public static boolean openFile(Context context, File file) {
        Intent intent = FileIntentHelper.createOpenIntent(context, file);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    // shares the file through the system chooser
    public static void sendFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileIntentHelper.getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // the file's URI for other apps: through the file provider from Android 7
    public static Uri getUri(File file) {
        Context context = AppGlobals.appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FileIntentHelper.PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(File file) {
        return getUri(file);
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FileIntentHelper.PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The path a picker result points at; several picked files give a JSON array of paths.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        if (data == null) {
            return "";
        }
        if (data.getClipData() != null && data.getClipData().getItemCount() > 1) {
            org.json.JSONArray paths = new org.json.JSONArray();
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                String path = FileCopier.getPath(context, data.getClipData().getItemAt(i).getUri());
                if (path != null) {
                    paths.put(path);
                }
            }
            return paths.toString();
        }
        Uri uri = data.getData();
        if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() == 1) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        String path = FileCopier.getPath(context, uri);
        return path == null ? "" : path;
    }

    /**
     * Writes base64 content (a "data:...;base64," prefix is allowed) to the path.
     */
    public static void saveBase64ToFile(String base64, String path) throws IOException {
        String data = base64;
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        FileCopier.copy(new java.io.ByteArrayInputStream(bytes), new File(path));
    }

    // text of an asset file, "" when it can't be read
    public static String readAssetText(String name) {
        try (InputStream in = AppGlobals.appContext.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            FileCopier.copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AuthLogger.errorWithThrowable("FileDeleteUtil readAssetText " + name, e);
            return "";
        }
    }

    /**
     * Lets the user pick the app that opens the file; false when the file is missing or none can.
     */
    public static boolean openWith(Context context, File file) {
        Intent intent = FileIntentHelper.createOpenIntent(context, file);
        if (intent == null) {
            return false;
        }
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return true;
    }

    /**
     * Opens the folder that holds the file in a file manager, else the file itself.
     */
    public static boolean openInFolder(Context context, File file) {
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getFileUri(context, dir), "resource/folder");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return openFile(context, file);
    }

    public static Intent getInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
