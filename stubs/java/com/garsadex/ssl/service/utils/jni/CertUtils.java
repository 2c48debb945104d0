/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): the certificate file that the
 * user picked. A file URI is its path; a content URI's file is copied into the app's cache (the SDK
 * reads the certificate from a path).
 */
package com.garsadex.ssl.service.utils.jni;

import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class CertUtils {
    private CertUtils() {
    }

    public static String fromUriGetRealPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        String name = "certificate";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = new File(cursor.getString(0)).getName();
                }
            } finally {
                cursor.close();
            }
        }
        File target = new File(new File(context.getCacheDir(), "cert"), name);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return "";
        }
        return target.getAbsolutePath();
    }
}
