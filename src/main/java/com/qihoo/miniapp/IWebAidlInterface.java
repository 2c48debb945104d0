package com.qihoo.miniapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface (the generated form, as the AIDL tool would write it): the main process serves
 * the WebView process's actions through it.
 */
public interface IWebAidlInterface extends IInterface {

    void handleWebAction(int reqType, String reqKey, String params, IWebAidlCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWebAidlInterface {
        private static final String DESCRIPTOR = "com.qihoo.miniapp.IWebAidlInterface";
        static final int TRANSACTION_handleWebAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWebAidlInterface) {
                return (IWebAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_handleWebAction) {
                data.enforceInterface(DESCRIPTOR);
                int reqType = data.readInt();
                String reqKey = data.readString();
                String params = data.readString();
                IWebAidlCallback callback = IWebAidlCallback.Stub.asInterface(data.readStrongBinder());
                handleWebAction(reqType, reqKey, params, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWebAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handleWebAction(int reqType, String reqKey, String params, IWebAidlCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reqType);
                    data.writeString(reqKey);
                    data.writeString(params);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_handleWebAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
