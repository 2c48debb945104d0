/*
 * Adds a lazily created CompositeDisposable to the bridge handler so that subscriptions started by
 * a handler are disposed when onDestroy runs.
 */
package com.zallavo.im.jsapi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * desc   : 加入 Disposable 相关内容.
 */
public class AbsEventBridgeHandler extends AbsBridgeHandler {
    public CompositeDisposable mDisposable;

    public AbsEventBridgeHandler(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    public void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            // The container is created on the first add, so a handler that never subscribes
            // allocates nothing.
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // The destroy relay fires first, and then any added subscriptions are disposed.
        super.onDestroy();
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }
}
