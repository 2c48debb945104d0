package app.platform.home.feature.screenshot;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.callback.ResultCallback;
import app.common.screenshot.observer.ContentUriObserver;

/**
 * Watches the media store's image tables while started and hands the path of each new screenshot
 * to the listener (see {@link ContentUriObserver}). stop() unregisters it; a stopped monitor can
 * be started again.
 */
public class ScreenShotMonitor {

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultCallback listener;
    private ContentUriObserver internalObserver;
    private ContentUriObserver externalObserver;

    private ScreenShotMonitor(Context context) {
        this.application = (Application) context.getApplicationContext();
    }

    public static ScreenShotMonitor create(Context context) {
        return new ScreenShotMonitor(context);
    }

    /**
     * Takes effect on the next start(); a running monitor is restarted with it.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
        if (isStarted()) {
            stop();
            start();
        }
    }

    public boolean isStarted() {
        return internalObserver != null;
    }

    public void start() {
        if (isStarted()) {
            return;
        }
        internalObserver = register(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = register(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void stop() {
        if (internalObserver != null) {
            application.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            application.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    private ContentUriObserver register(Uri uri) {
        ContentUriObserver observer = new ContentUriObserver(application, uri, handler, listener);
        application.getContentResolver().registerContentObserver(uri, true, observer);
        return observer;
    }
}
