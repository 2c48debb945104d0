/*
 * Binder contract with one call, get, which maps an interface name string to a binder. Stub is the
 * receiving side: onTransact reads the name, calls the concrete get, and writes the resulting
 * binder into the reply. Proxy is the calling side: it writes the interface token and the name,
 * transacts TRANSACTION_get, and reads the binder back. asInterface chooses between the two,
 * returning the local object when the binder lives in the same process.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderPoolInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements BinderPoolInterface {
        /**
         * The descriptor must match on both sides: enforceInterface rejects a parcel written with
         * a different token, and queryLocalInterface finds local objects by it.
         */
        private static final String DESCRIPTOR = "com.zallavo.sdk.interprocess.IBinderPool";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static BinderPoolInterface getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Cast an IBinder object into a BinderPoolInterface,
         * generating a proxy if needed.
         */
        public static BinderPoolInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: the stub attached itself under the descriptor, so calls go straight to
            // it without parceling.
            if (((iin != null) && (iin instanceof BinderPoolInterface))) {
                return ((BinderPoolInterface) iin);
            }
            return new BinderPoolInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_get: {
                    // Checks the token that Proxy.get wrote, then reads the name in the same order
                    // it was written.
                    data.enforceInterface(descriptor);
                    IBinder _result = this.get(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements BinderPoolInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder get(String method) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(method);
                    boolean _status = remote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().get(method);
                    }
                    // Rethrows any exception the service wrote into the reply; otherwise reads the
                    // binder that onTransact wrote after writeNoException.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Both parcels come from a pool and are returned to it even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static BinderPoolInterface defaultImpl;
        }
    }

    IBinder get(String method) throws RemoteException;

    /**
     * The only transaction code; FIRST_CALL_TRANSACTION is the lowest code available for
     * user-defined calls.
     */
    static final int TRANSACTION_get = (IBinder.FIRST_CALL_TRANSACTION);
}
