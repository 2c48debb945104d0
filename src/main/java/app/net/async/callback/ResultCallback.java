package app.net.async.callback;

/**
 * The result of a task that AsyncTaskRunner ran off the main thread, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
