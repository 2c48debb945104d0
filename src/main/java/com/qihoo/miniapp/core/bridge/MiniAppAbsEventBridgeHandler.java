/*
 * Adds RxJava subscription tracking to the base bridge handler. Disposables are collected into a
 * CompositeDisposable that is created on first use and disposed when the handler is destroyed.
 */
package com.qihoo.miniapp.core.bridge;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MiniAppAbsEventBridgeHandler extends MiniAppAbsBridgeHandler {
    public CompositeDisposable mDisposable;

    public MiniAppAbsEventBridgeHandler(MAContext maContext) {
        super(maContext);
    }

    public void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // After onDestroy has disposed the composite, RxJava disposes any disposable added to it
        // at once.
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
