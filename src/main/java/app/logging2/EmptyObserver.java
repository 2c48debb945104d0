/*
 * Observer that ignores subscription, items and completion, and only logs the message of an error.
 */
package app.logging2;

import app.common.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        Logger.error("EmptyObserver error with:%s",e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
