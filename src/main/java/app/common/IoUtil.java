package app.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream and cursor helpers.
 */
public class IoUtil {

    /**
     * Closes the given stream, cursor or file; a null argument and a failure to close are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
