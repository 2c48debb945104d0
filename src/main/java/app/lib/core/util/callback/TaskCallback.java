package app.lib.core.util.callback;

/**
 * Result of a background task, delivered on the main thread.
 */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable e);
}
