package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 应用级 Context。Application.onCreate 最先调用 init；之前取用时经 ActivityThread 取当前 Application。
 */
public final class AppContext {
    public static final AppContext INSTANCE = new AppContext();

    private static Application application;
    private static boolean debugBuild;

    private AppContext() {
    }

    public static void init(Application app, boolean debug) {
        application = app;
        debugBuild = debug;
    }

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Application get() {
        return getApplication();
    }

    public static Application getApp() {
        return getApplication();
    }

    public static Application getInstance() {
        return getApplication();
    }

    public static Context context() {
        return getApplication();
    }

    public static Application application() {
        return getApplication();
    }

    public static Context appContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    /** 是否调试包（init 时给出） */
    public static boolean isDebugBuild() {
        return debugBuild;
    }

    public static boolean isDebuggable() {
        return debugBuild;
    }

    public static boolean isDebugMode() {
        return debugBuild;
    }

    /** Image-loader options that show the given picture while loading, for an empty URL and on failure. */
    public static DisplayImageOptions getPlaceholder(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
