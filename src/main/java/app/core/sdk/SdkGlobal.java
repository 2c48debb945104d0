package app.core.sdk;

import android.content.Context;

import app.core2.KKGlobal;

/**
 * The process-wide IM SDK state under the name the client classes use. It is KKGlobal itself:
 * init, requireInstance and the instance's members are KKGlobal's, so both names reach the one
 * instance that KKGlobal.init builds; no SdkGlobal object is ever made.
 */
public final class SdkGlobal extends KKGlobal {
    private SdkGlobal(Context appContext) {
        super(appContext);
    }
}
