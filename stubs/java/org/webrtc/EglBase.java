/* Stand-in for the WebRTC media engine (org.webrtc), which no registry serves: only the members the
 * conference code calls. It holds state and reports events; it draws, captures and sends nothing. */
package org.webrtc;

public interface EglBase {
    int[] CONFIG_PLAIN = new int[0];

    interface Context {
    }

    Context getEglBaseContext();

    void release();

    /** A shared rendering context; the stand-in has no GL display behind it. */
    static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }
}
