/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

import android.content.Context;

import org.webrtc.EglBase;

/** Sets up the engine once per process: the application context and the shared GL contexts. */
public class ContextInitialization {
    private static boolean initialized;
    private static Context applicationContext;
    private EglBase.Context encoderContext;
    private EglBase.Context decoderContext;

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext, EglBase.Context decoderContext) {
        this.encoderContext = encoderContext;
        this.decoderContext = decoderContext;
        return this;
    }

    public void initialize() {
        initialized = true;
    }


}
