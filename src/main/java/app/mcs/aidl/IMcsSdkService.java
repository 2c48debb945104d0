/*
 * Binder interface for sending one Bundle to a service. asInterface returns the local object
 * directly when the binder lives in the same process, and otherwise wraps it in Proxy2. Proxy2
 * writes the interface token and the bundle into a Parcel and calls transaction 1. If the remote
 * side does not handle that call, Proxy2 passes it on to the fallback held in Proxy2.sInstance,
 * when one is set.
 */
package app.mcs.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMcsSdkService extends IInterface {

    abstract class Stub extends Binder implements IMcsSdkService {

        public static class Proxy2 implements IMcsSdkService {

            public IBinder remote;


            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving side checks this token against its own descriptor before it
                    // reads the rest of the parcel.
                    data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    if (bundle != null) {
                        // A leading 1 or 0 tells the receiver whether a bundle follows, so a null
                        // bundle is sent as just the 0.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call: transact returns only once the remote
                    // side has replied.
                    boolean _status = remote.transact(1, data, _reply, 0);
                    // The fallback is used only when transact returns false and a fallback is set:
                    // false with no fallback falls through to readException, and true always does.
                    if (!(_status || getDefaultImpl() == null)) {
                        getDefaultImpl().sendBundle(bundle);
                        return;
                    }
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws, since
                    // Parcel.obtain takes them from a shared pool.
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public static IMcsSdkService sInstance;

        }

        public static IMcsSdkService getDefaultImpl() {
            // Returns whatever is held in Proxy2.sInstance, which is null until something assigns
            // it.
            return Proxy2.sInstance;
        }

        public static IMcsSdkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            // A non-null local interface means the binder is in the same process, so the object is
            // used as-is instead of going through a Parcel.
            if (iin != null && iin instanceof IMcsSdkService) {
                return (IMcsSdkService) iin;
            }
            return new Stub.Proxy2(obj);
        }
    }


    void sendBundle(Bundle bundle) throws RemoteException;
}
