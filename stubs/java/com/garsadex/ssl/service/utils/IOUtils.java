/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): closing without a failure.
 */
package com.garsadex.ssl.service.utils;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
