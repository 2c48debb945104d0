/*
 * Handler bound to whichever Looper the caller passes in; it adds no message handling of its own,
 * so every message falls through to the base Handler.
 */
package com.quaralia.ec.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.jetbrains.annotations.Nullable;

public final class AliveHandler extends Handler {

    public AliveHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(@Nullable Message msg) {
        super.handleMessage(msg);
    }

}
