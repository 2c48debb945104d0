package app.auth.callback;

import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * The steps of a subscription that {@link app.auth.observer.BaseObserver} hands on to its
 * subclasses.
 */
public interface ObserverCallback<T> {
    void doOnSubscribe(Disposable disposable);

    void doOnNext(T t);

    /**
     * error holds "code" and "error" (the exception text).
     */
    void doOnError(int code, String message, JsonObject error);

    void doOnCompleted();
}
