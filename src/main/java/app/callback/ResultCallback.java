/*
 * Declares the single-method callback that receives a non-null path string.
 */
package app.callback;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {
    void onResult(@NotNull String path);
}
