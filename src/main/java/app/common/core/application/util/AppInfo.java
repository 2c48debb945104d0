package app.common.core.application.util;

import android.content.Context;

import app.common.AppContext;

/**
 * Facts about the host app itself.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** The app's name as the launcher shows it (its application label). */
    public static String getName() {
        Context context = AppContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
