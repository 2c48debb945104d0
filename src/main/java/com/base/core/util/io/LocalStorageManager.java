package com.base.core.util.io;

import android.webkit.WebStorage;

import java.io.File;

import app.common.AppContext;
import app.recall.CacheUtils;

/**
 * What the H5 pages keep on the device: their web storage (localStorage and the like) and the
 * files they downloaded (files/download, where the EJS IO API saves them).
 */
public final class LocalStorageManager {

    private static final LocalStorageManager INSTANCE = new LocalStorageManager();

    public static LocalStorageManager getInstance() {
        return INSTANCE;
    }

    public void clearData() {
        WebStorage.getInstance().deleteAllData();
    }

    public void clearFiles() {
        CacheUtils.deleteDirContents(new File(AppContext.getContext().getFilesDir(), "download"));
    }
}
