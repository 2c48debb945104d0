package app.auth.observer;

import app.auth2.callback.ApiResultCallback;

/**
 * Observer of a platform reply that hands the custom part to onSuccess and failures to onFailure.
 */
public abstract class ResponseObserver<T> extends ApiResultCallback<T> {
}
