package framework.mobile.base.rx.observer;

import app.base.common.rx.observer.ResultObserver;

/**
 * Callback of one request made through RxJava: {@link #onSuccess} with the result,
 * {@link #onError(int, String, com.google.gson.JsonObject)} on failure.
 */
public abstract class RequestCallback<T> extends ResultObserver<T> {
}
