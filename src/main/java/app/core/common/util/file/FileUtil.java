package app.core.common.util.file;

import android.app.Activity;

import java.io.File;

import app.common.file.FileDeleteUtil;

/**
 * File helpers of the web APIs: the app's file provider and opening a file in the app that handles
 * its type (both are {@link FileDeleteUtil}'s).
 */
public final class FileUtil {
    public static final String PROVIDER_AUTHORITY = FileDeleteUtil.AUTHORITY;

    private FileUtil() {
    }

    public static boolean openFile(Activity activity, File file) {
        return FileDeleteUtil.openWith(activity, file);
    }
}
