package frame.lib.core.util.task;

/**
 * Result of an image load, delivered on the main thread.
 */
public interface ImageCallback<T> {

    void onSuccess(T data);

    void onFailed(Throwable e);
}
