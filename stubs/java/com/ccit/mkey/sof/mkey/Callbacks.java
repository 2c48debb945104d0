/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.mkey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Posts a result to the main thread when the Context implements the callback type. */
public final class Callbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Callbacks() {
    }

    public static <T> void deliver(Context context, Class<T> type, Deliverer<T> deliverer) {
        if (type.isInstance(context)) {
            T target = type.cast(context);
            MAIN.post(() -> deliverer.deliver(target));
        }
    }

    public interface Deliverer<T> {
        void deliver(T target);
    }
}
