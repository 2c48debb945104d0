/*
 * Defines a binder interface that has no calls of its own. Its Stub registers under DESCRIPTOR and
 * answers the interface-descriptor query, and it passes every other transaction code to Binder.
 * ExtServiceImpl subclasses it to run code when the binder is created.
 */
package app.ext.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExtAidl extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements ExtAidl {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Replies with the descriptor so a client can check which interface it is
                    // bound to.
                    reply.writeString(descriptor);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.outExt.ExtAidl";

}
