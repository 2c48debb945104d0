package com.zallavo.im.jsapi;

import h.a.d0.b;
import h.a.d0.c_2;

/**
 * desc   : 加入 Disposable 相关内容.
 */
public class AbsEventBridgeHandler extends AbsBridgeHandler {
    public b mDisposable;

    public AbsEventBridgeHandler(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    public void addDisposable(c_2 disposable) {
        if (mDisposable == null) {
            mDisposable = new b();
        }
        mDisposable.b(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }
}
