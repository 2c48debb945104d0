/*
 * Defines the two calls a bus receiver accepts, delivering either a tagged byte array or a tagged
 * uri, each answered with a boolean, along with the binder plumbing for them. IBusProxy writes the
 * interface token and arguments into a Parcel and transacts; IBusStub.onTransact reads them back
 * in the same order, calls the local implementation and writes the boolean as 1 or 0. asInterface
 * returns the in-process object when the binder is local and wraps the binder in a proxy
 * otherwise.
 */
package app.bus.bradge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBus extends IInterface {
    boolean sendBundleRef(String tag, String uri) throws RemoteException;
    boolean sendBundle(String tag, byte[] bundle) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class IBusStub extends Binder implements IBus {
        /**
         * The proxy sends this as the interface token and the stub checks it with
         * enforceInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.zallavo.sdk.interprocess.bradge.IBus";

        /**
         * Construct the stub at attach it to the interface.
         */
        public IBusStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBus interface,
         * generating a proxy if needed.
         */
        public static IBus asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBus))) {
                return ((IBus) iin);
            }
            return new IBusStub.IBusProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IBus getDefaultImpl() {
            return IBusStub.IBusProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the tag and then the bytes, matching the write order in
                // IBusProxy.sendBundle; changing the order on one side breaks decoding.
                case TRANSACTION_sendBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag;
                    tag = data.readString();
                    byte[] bundle;
                    bundle = data.createByteArray();

                    boolean result = this.sendBundle(tag, bundle);

                    reply.writeNoException();
                    // The boolean travels as an int: true becomes 1 and false becomes 0, and the
                    // proxy treats any non-zero value as true.
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_sendBundleRef: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag;
                    tag = data.readString();
                    String uri;
                    uri = data.readString();

                    boolean result = this.sendBundleRef(tag, uri);

                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled above go to Binder, which reports unknown codes as unhandled by
            // returning false.
            return super.onTransact(code, data, reply, flags);
        }

        public static class IBusProxy implements IBus {
            public IBinder remote;

            public IBusProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean sendBundle(String tag, byte[] bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IBusStub.DESCRIPTOR);
                    data.writeString(tag);
                    data.writeByteArray(bundle);

                    // Flags 0 makes this a blocking two-way call; a false status means the remote
                    // did not handle the code, and then defaultImpl, when set, answers instead.
                    boolean status = remote.transact(TRANSACTION_sendBundle, data, reply, 0);

                    if (!status && IBusStub.getDefaultImpl() != null) {
                        return IBusStub.getDefaultImpl().sendBundle(tag, bundle);
                    }

                    // Rethrows any exception that the stub recorded, before the result int is
                    // read.
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    // Both parcels come from Parcel.obtain and are returned to the pool here,
                    // including on the early defaultImpl return.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean sendBundleRef(String tag, String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(IBusStub.DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(uri);

                    boolean status = remote.transact(TRANSACTION_sendBundleRef, data, reply, 0);

                    if (!status && IBusStub.getDefaultImpl() != null) {
                        return IBusStub.getDefaultImpl().sendBundleRef(tag, uri);
                    }

                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Consulted only when transact returns false; it stays null unless some caller assigns
             * it.
             */
            public static IBus defaultImpl;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match in both processes.
         */
        static final int TRANSACTION_sendBundle = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendBundleRef = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
