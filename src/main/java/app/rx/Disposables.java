package app.rx;

import io.reactivex.disposables.Disposable;

/** Ends subscriptions that may be absent or already over. */
public final class Disposables {
    private Disposables() {
    }

    public static void disposeAll(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
