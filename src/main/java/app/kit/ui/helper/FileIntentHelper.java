package app.kit.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Builds the intent that opens a local file in another app.
 */
public class FileIntentHelper {

    /** Authority suffix of the app's file provider (CCFileProvider). */
    public static final String PROVIDER_SUFFIX = ".sdk.provider";

    /**
     * A VIEW intent for the file with its mime type (from the extension, else any type), granting
     * read access through the file provider; null when the file is missing or no app can open it.
     */
    public static Intent createOpenIntent(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null
                && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return null;
        }
        return intent;
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0 && dot < name.length() - 1) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return TextUtils.isEmpty(mime) ? "*/*" : mime;
    }
}
