package app.lib.push.core;

import android.app.Application;

import androidx.annotation.Nullable;

/**
 * Stand-in for the push component's start (its vendor push SDKs are served by no registry): it
 * keeps the application for the provider; no vendor channel is opened, so no push arrives.
 */
public final class AppInitializer {

    @Nullable
    private static Application application;

    private AppInitializer() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
