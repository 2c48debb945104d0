package frame.lib.core.util.task;

import app.lib.core.util.callback.TaskCallback;

/**
 * Result of an image load, delivered on the main thread.
 */
public interface ImageCallback<T> extends TaskCallback<T> {
}
