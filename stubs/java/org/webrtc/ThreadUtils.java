/* Stand-in for the WebRTC media engine (org.webrtc), which no registry serves: only the members the
 * conference code calls. It holds state and reports events; it draws, captures and sends nothing. */
package org.webrtc;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
