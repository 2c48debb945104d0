/*
 * Observer that hands each value to consume and then disposes the subscription it got in
 * onSubscribe, so a source that honours disposal delivers only the first value. An error is
 * printed and then disposes, and completion also disposes.
 */
package app.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DisposingObserver<T> implements Observer<T> {

    public Disposable subscription;

    public abstract void consume(T value);

    public void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        subscription = d;
    }

    @Override
    public void onNext(T value) {
        consume(value);
        disposeSubscription();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        disposeSubscription();
    }

    @Override
    public void onComplete() {
        disposeSubscription();
    }
}
