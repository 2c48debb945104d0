package app.webapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.webapp.KKAppInfo;

/**
 * Binder contract of the IM service process for web-app (applet) info: the cached info of an app,
 * and a request for its current info, answered later on MPBus ("app_info_get") under the transId.
 * AppInfoServiceImpl calls it. Arguments and results cross the binder as Parcel values.
 */
public interface WebAppService extends IInterface {

    String DESCRIPTOR = "app.webapp.WebAppService";

    KKAppInfo queryAppInfo(long appId) throws RemoteException;

    void getAppInfo(String transId, long appId) throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class WebAppServiceStub extends Binder implements WebAppService {
        static final int TRANSACTION_queryAppInfo_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAppInfo_1 = IBinder.FIRST_CALL_TRANSACTION + 1;

        public WebAppServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WebAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WebAppService) {
                return (WebAppService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            ClassLoader cl = WebAppService.class.getClassLoader();
            switch (code) {
                case TRANSACTION_queryAppInfo_0: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    KKAppInfo result = queryAppInfo(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getAppInfo_1: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    getAppInfo(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements WebAppService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unchecked")
            @Override
            public KKAppInfo queryAppInfo(long appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(appId);
                    mRemote.transact(TRANSACTION_queryAppInfo_0, _data, _reply, 0);
                    _reply.readException();
                    return (KKAppInfo) _reply.readValue(WebAppService.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void getAppInfo(String transId, long appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(appId);
                    mRemote.transact(TRANSACTION_getAppInfo_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
