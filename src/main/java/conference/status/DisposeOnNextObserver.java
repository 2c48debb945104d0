/*
 * Observer that disposes its own subscription on the first item it receives and ignores the item.
 * Errors are printed to the stack trace, and completion is ignored.
 */
package conference.status;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

public class DisposeOnNextObserver<T>  implements Observer<T> {
    public Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;

    }

    @Override
    public void onNext(T t) {
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }


    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

    }

    @Override
    public void onComplete() {

    }
}
