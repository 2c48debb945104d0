/*
 * Keep-alive page that tags every status message it sends to the service as "ECAliveE".
 */
package com.quaralia.ec.process;

import org.jetbrains.annotations.NotNull;

public final class ECAliveE extends ECKeepAliveActivity {

    @Override
    @NotNull
    public String getProcessName() {
        return "ECAliveE";
    }
}
