package com.quaralia.appboot.utils;

import android.content.Context;

import java.io.File;

import app.common.AppContext;

/**
 * 清除应用数据：私有数据（files、cache、shared_prefs、databases）和外部存储中的应用目录
 */
public final class ClearDataUtil {
    private static final ClearDataUtil INSTANCE = new ClearDataUtil();

    private ClearDataUtil() {
    }

    public static ClearDataUtil getInstance() {
        return INSTANCE;
    }

    public void clearPrivateFile() {
        Context context = AppContext.getApplication();
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getCacheDir());
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir != null) {
            deleteChildren(new File(dataDir, "shared_prefs"));
            deleteChildren(new File(dataDir, "databases"));
        }
    }

    public void clearPublicFile() {
        Context context = AppContext.getApplication();
        deleteChildren(context.getExternalFilesDir(null));
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
