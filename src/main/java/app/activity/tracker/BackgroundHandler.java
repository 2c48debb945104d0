/*
 * Starts one HandlerThread when the class loads and exposes a Handler bound to its looper, so work
 * posted to it runs off the main thread, one task at a time.
 */
package app.activity.tracker;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    public static Handler handler;
    public static HandlerThread thread;

    static {
        thread = new HandlerThread(" Vice thread ");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

}
