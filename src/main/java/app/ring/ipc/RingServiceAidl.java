/*
 * Defines a one-call binder interface for passing a RingInfo to a service. Stub.asInterface
 * returns the local object in the same process or a Proxy2 otherwise. Proxy2.settingRing writes
 * the token, a 1/0 presence flag and the parcelled RingInfo, and Stub.onTransact reads them back
 * in that order before calling settingRing. When the remote side does not handle the code, Proxy2
 * retries on a default implementation if one is set.
 */
package app.ring.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.ring.model.RingInfo;

public interface RingServiceAidl extends IInterface {
     void settingRing(RingInfo ringInfo) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends Binder implements RingServiceAidl {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object directly for
            // in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        static final int TRANSACTION_settingRing = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.ring.RingServiceAidl";

        /**
         * Cast an IBinder object into a RingServiceAidl interface,
         * generating a proxy if needed.
         */
        public static RingServiceAidl asInterface(IBinder obj) {
            // A null binder yields null. An in-process binder yields itself, and any other binder
            // is wrapped in a new Proxy2.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RingServiceAidl))) {
                return ((RingServiceAidl) iin);
            }
            return new Proxy2(obj);
        }

        /**
         * Returns null until Proxy2.defaultImpl is assigned.
         */
        public static RingServiceAidl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without checking a token.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_settingRing: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR by throwing
                    // SecurityException.
                    data.enforceInterface(descriptor);
                    RingInfo ringInfo = null;
                    // A 0 flag means the client passed null, so settingRing receives null.
                    if ((0 != data.readInt())) {
                        ringInfo = RingInfo.CREATOR.createFromParcel(data);
                    }
                    this.settingRing(ringInfo);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which returns false for codes it does not handle.
            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements RingServiceAidl {
            public static RingServiceAidl defaultImpl;
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void settingRing(RingInfo ringInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact checks it before reading the
                    // flag.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((null != ringInfo)) {
                        _data.writeInt(1);
                        // Flag 0 writes the object as a call argument, not as a return value.
                        ringInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When the remote side reports the code unhandled and a default implementation
                    // exists, the call is repeated on it and the reply is skipped.
                    if (!remote.transact(Stub.TRANSACTION_settingRing, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().settingRing(ringInfo);
                        return;
                    }
                    // Rethrows any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }

    }
}
