package app.remote.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the IM service process for keyword search: a search request, answered later on
 * MPBus ("search_user" for members, "search_reminder" for schedules) under the transId, and a cancel of
 * the running search. SearchServiceImpl calls it. Arguments cross the binder as Parcel values.
 */
public interface SearchService2 extends IInterface {

    String DESCRIPTOR = "app.remote.search.SearchService2";

    void search(String transId, long uid, String content, int type) throws RemoteException;

    void cancel() throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class SearchServiceStub extends Binder implements SearchService2 {
        static final int TRANSACTION_search_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancel_1 = IBinder.FIRST_CALL_TRANSACTION + 1;

        public SearchServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SearchService2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SearchService2) {
                return (SearchService2) local;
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
            switch (code) {
                case TRANSACTION_search_0: {
                    data.enforceInterface(DESCRIPTOR);
                    String transId = data.readString();
                    long uid = data.readLong();
                    String content = data.readString();
                    int type = data.readInt();
                    search(transId, uid, content, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel_1: {
                    data.enforceInterface(DESCRIPTOR);
                    cancel();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements SearchService2 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void search(String transId, long uid, String content, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(uid);
                    _data.writeString(content);
                    _data.writeInt(type);
                    mRemote.transact(TRANSACTION_search_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancel_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
