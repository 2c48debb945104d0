/*
 * Disposes any number of disposables in one call, skipping nulls and ones already disposed; a null
 * or empty argument list does nothing.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public class DisposableUtils {

    public static void disposeAll(Disposable... disposables) {
        if (disposables == null || disposables.length <= 0) {
            return;
        }

        for (Disposable disposable : disposables) {
            if (disposable == null) {
                continue;
            }

            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
