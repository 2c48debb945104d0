/*
 * Abstract RxJava Observer that forwards events to the ObserverCallback methods. onSubscribe
 * stores the Disposable and registers it with DisposableManager under getTag(), then calls
 * doOnSubscribe. It must run first, because onNext and onComplete read the stored Disposable and
 * skip delivery once it is disposed. Errors are turned into a ServerException by the network
 * provider and passed to doOnError as a code, a message and a JSON object holding code and error.
 */
package app.auth.observer;

import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.JsonObject;

import app.auth.callback.ObserverCallback;
import app.auth.manager.DisposableManager;
import app.exception.ServerException;
import app.provider.ServiceLocator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


/**
 * Observer基类，把事件转交给回调方法
 */
abstract public class BaseObserver<T> implements Observer<T>, ObserverCallback<T> {
    public Disposable disposable;

    public final void notifyError(int code, String message, String error) {
        JsonObject errorJson = new JsonObject();
        errorJson.addProperty("code", code);
        errorJson.addProperty("error", error);
        doOnError(code, message, errorJson);
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed()) {
            doOnCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        ServerException serverExp = ServiceLocator
                .getService(INetworkProvider.class)
                .handleException(e);
        String message = serverExp.getMessage();
        // The JSON error field is the exception's toString, while the message argument is
        // getMessage alone.
        notifyError(serverExp.getCode(), message, serverExp.toString());
    }

    @Override
    public void onNext(T t) {
        if (!disposable.isDisposed()) {
            doOnNext(t);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        DisposableManager.getInstance().add(getTag(), disposable);
        doOnSubscribe(disposable);
    }

    /**
     * The default null tag is what DisposableManager.add receives unless a subclass overrides
     * this.
     */
    public String getTag() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }
}
