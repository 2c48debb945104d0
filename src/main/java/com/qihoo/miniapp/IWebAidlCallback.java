package com.qihoo.miniapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * AIDL interface (the generated form, as the AIDL tool would write it): the WebView process's
 * callback that the main process is handed with each web action.
 */
public interface IWebAidlCallback extends IInterface {

    abstract class Stub extends Binder implements IWebAidlCallback {
        private static final String DESCRIPTOR = "com.qihoo.miniapp.IWebAidlCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebAidlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWebAidlCallback) {
                return (IWebAidlCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IWebAidlCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
