package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public class AppGlobals
{

    /**
     * volatile so a value written on one thread is visible on others. Both fields are null until
     * assigned.
     */
    public static volatile Context appContext;

    public static volatile Application application;

    /** The same application context and object under the other names callers read; set with the two above. */
    public static volatile Context context;

    public static volatile Application app;

    public static volatile Application mApp;

    public static Context getAppContext() {
        return appContext != null ? appContext : context;
    }

    public static Application getApplication() {
        return application;
    }

    /** Sets every name of the application context and object at once. */
    public static void set(Application application) {
        AppGlobals.appContext = application;
        AppGlobals.context = application;
        AppGlobals.application = application;
        AppGlobals.app = application;
        AppGlobals.mApp = application;
    }
}
