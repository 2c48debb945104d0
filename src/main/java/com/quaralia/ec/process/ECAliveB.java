/*
 * Keep-alive page that tags every status message it sends to the service as "ECAliveB".
 */
package com.quaralia.ec.process;

import org.jetbrains.annotations.NotNull;

public final class ECAliveB extends ECKeepAliveActivity {
    @Override
    @NotNull
    public String getProcessName() {
        return "ECAliveB";
    }
}
