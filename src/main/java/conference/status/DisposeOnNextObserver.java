package conference.status;

import h.a.d0.c_2;

import h.a.v;

/**
 * Disposes its own subscription on the first value it receives, so it handles at most one item.
 * Errors are only printed.
 */
public class DisposeOnNextObserver<T>  implements v<T> {
    public c_2 disposable;

    @Override
    public void onSubscribe(c_2 d) {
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
