package app.common.screenshot.observer;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import app.callback.ResultCallback;
import app.observer.MediaUriObserver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * 截屏监听：媒体库图片表变化时取最新一张图片，路径像截屏（含 screenshot）且是刚刚加入的，
 * 把路径交给回调；同一张只报告一次。
 */
public class ContentUriObserver extends MediaUriObserver {
    public static final Object companion = new Object();

    /** 加入媒体库超过这么久的图片不算新截屏（秒） */
    private static final long MAX_AGE_SECONDS = 10;

    private final Application application;
    @Nullable
    private final ResultCallback listener;
    private String lastPath;

    public ContentUriObserver(@NotNull Application application, @NotNull Uri uri, @NotNull Handler handler, @Nullable ResultCallback listener) {
        super(uri, handler);
        this.application = application;
        this.listener = listener;
    }

    @Override
    public void onUriChanged(@NotNull Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = application.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || Math.abs(now - added) > MAX_AGE_SECONDS || path.equals(lastPath)) {
                return;
            }
            if (path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                lastPath = path;
                if (listener != null) {
                    listener.onResult(path);
                }
            }
        } catch (RuntimeException e) {
            // 没有读取媒体库权限时查询失败，不报告
            e.printStackTrace();
        }
    }
}
