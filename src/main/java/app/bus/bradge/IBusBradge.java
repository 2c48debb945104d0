/*
 * Defines cross-process register and unregister calls for IBus callbacks, using the same stub and
 * proxy pairing as IBus. IBusBradgeProxy sends the callback as a strong binder;
 * IBusBradgeStub.onTransact turns that binder back into an IBus through IBus.IBusStub.asInterface
 * and hands it to the implementation, such as BusBradgeImpl. Stub is an empty subclass that
 * carries the conventional name for client code.
 */
package app.bus.bradge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBusBradge extends IInterface {

    void registerCallback(IBus callback) throws RemoteException;
    void unregisterCallback(IBus callback) throws RemoteException;

    /** The stub under the name AIDL gives it, which the client side uses (Stub.asInterface). */
    public static abstract class Stub extends IBusBradgeStub {
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class IBusBradgeStub extends Binder implements IBusBradge {
        /**
         * Must equal the token written by the proxy, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.zallavo.sdk.interprocess.bradge.IBusBradge";

        /**
         * Construct the stub at attach it to the interface.
         */
        public IBusBradgeStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBusBradge interface,
         * generating a proxy if needed.
         */
        public static IBusBradge asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local object when the service runs in this process; otherwise every call
            // goes through IBusBradgeProxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBusBradge))) {
                return ((IBusBradge) iin);
            }
            return new IBusBradgeStub.IBusBradgeProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IBusBradge getDefaultImpl() {
            return IBusBradgeStub.IBusBradgeProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IBus callback;
                    // A null binder in the parcel yields a null callback here, and that null
                    // reaches registerCallback unchanged.
                    callback = IBus.IBusStub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IBus callback;
                    callback = IBus.IBusStub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class IBusBradgeProxy implements IBusBradge {
            public IBinder remote;

            public IBusBradgeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IBus callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IBusBradge.IBusBradgeStub.DESCRIPTOR);
                    // A null callback is written as a null binder; otherwise its binder is sent so
                    // the service can call back into this process.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

                    // This is a blocking call; a false status with a defaultImpl set sends the
                    // request to that object and returns without reading a reply.
                    boolean status = remote.transact(TRANSACTION_registerCallback, data, reply, 0);

                    if (!status && IBusBradge.IBusBradgeStub.getDefaultImpl() != null) {
                        IBusBradge.IBusBradgeStub.getDefaultImpl().registerCallback(callback);
                        return;
                    }

                    // Surfaces an exception raised on the service side; there is no return value
                    // to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IBus callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IBusBradge.IBusBradgeStub.DESCRIPTOR);
                    // Sending the same callback's binder lets the service match the entry it
                    // registered earlier.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));

                    boolean status = remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);

                    if (!status && IBusBradgeStub.getDefaultImpl() != null) {
                        IBusBradgeStub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Null unless assigned elsewhere, and consulted only when transact reports the code as
             * unhandled.
             */
            public static IBusBradge defaultImpl;
        }

        /**
         * Register is the first call code and unregister the second; both sides must agree on
         * these numbers.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
