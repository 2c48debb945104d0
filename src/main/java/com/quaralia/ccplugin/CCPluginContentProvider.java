/*
 * Uses the ContentProvider lifecycle to run module setup: onCreate passes the application context
 * to PluginInitializer.initialize and reports success. The data operations only return null or 0,
 * so the provider serves no content.
 */
package com.quaralia.ccplugin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.plugin.PluginInitializer;

/**
 * 用于模块初始化操作
 */
public class CCPluginContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The cast works because an app's application context is its Application object, which is
        // the type initialize takes.
        PluginInitializer.initialize((Application) getContext().getApplicationContext());
        return true;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
