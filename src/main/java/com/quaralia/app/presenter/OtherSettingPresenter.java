package com.quaralia.app.presenter;

import android.content.Context;
import android.text.format.Formatter;

import com.quaralia.app.R;

import java.io.File;

import app.base.page.PageControl;
import app.home.contract.SearchView;

/**
 * The cache row of the other-settings page: shows the size of the app's cache folders (internal
 * and external) and empties them.
 */
public class OtherSettingPresenter {

    public PageControl control;
    public SearchView view;

    public OtherSettingPresenter(PageControl control, SearchView view) {
        this.control = control;
        this.view = view;
    }

    public void start() {
        showCacheSize();
    }

    /** Empties the cache folders, then shows the size left and a toast. */
    public void clearCahce() {
        Context context = control.getContext();
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
        showCacheSize();
        control.toast(context.getString(R.string.set_clear_cache_success));
    }

    public void showCacheSize() {
        Context context = control.getContext();
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        if (view != null) {
            view.showSearchHint(Formatter.formatFileSize(context, size));
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
