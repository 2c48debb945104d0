/*
 * Defines six notification-setting calls and carries them across processes over Binder. On the
 * calling side, Proxy2 writes the interface token and the arguments into a Parcel and sends a
 * transaction code. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching method on the Stub subclass. Booleans travel as
 * the ints 1 and 0, and each call waits for the reply and rethrows any exception reported from the
 * other side. Transaction codes and argument order must stay identical on both sides.
 */
package app.recall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAppSettings extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAppSettings {
        /**
         * Proxy2 writes this string and onTransact checks it with enforceInterface, so both
         * processes must use the same string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.zallavo.config.AppSettingAidl";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly when the caller and the Stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAppSettings interface,
         * generating a proxy if needed.
         */
        public static IAppSettings asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder in the same process resolves to the Stub object itself, and its methods run
            // as plain calls. Any other binder is wrapped in Proxy2, whose calls go through
            // transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against another interface registered under the same
            // descriptor.
            if (((iin != null) && (iin instanceof IAppSettings))) {
                return ((IAppSettings) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Each case must read arguments in the order Proxy2 wrote them. writeNoException lets
            // Proxy2's readException return normally.
            switch (code) {
                // Answers the descriptor query without any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_setPlaySound: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Any nonzero int reads as true, matching the 1 or 0 that Proxy2 writes.
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setPlaySound(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAcceptNotify: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setAcceptNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVibration: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setVibration(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMobileNotify: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setMobileNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Carries no arguments, only the token.
                case TRANSACTION_refreshGlobe: {
                    data.enforceInterface(descriptor);
                    this.refreshGlobe();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_emitChange: {
                    data.enforceInterface(descriptor);
                    this.emitChange();
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here go to Binder's default handling, which returns false for
                // codes it does not know.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The calling-side implementation: it holds the remote binder and turns each interface
         * call into one transaction.
         */
        public static class Proxy2 implements IAppSettings {
            public android.os.IBinder mRemote;

            public Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setPlaySound(boolean on, boolean fireChange) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((on) ? (1) : (0)));
                    _data.writeInt(((fireChange) ? (1) : (0)));
                    // Flags 0 makes this a two-way call, so the thread blocks until the other side
                    // has run the method and replied.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaySound, _data, _reply, 0);
                    // If the remote side did not handle the code and a defaultImpl is set, the
                    // call runs on defaultImpl instead and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setPlaySound(on, fireChange);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; after
                    // writeNoException it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAcceptNotify(boolean on, boolean fireChange) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((on) ? (1) : (0)));
                    _data.writeInt(((fireChange) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAcceptNotify, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setAcceptNotify(on, fireChange);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVibration(boolean on, boolean fireChange) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((on) ? (1) : (0)));
                    _data.writeInt(((fireChange) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setVibration, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setVibration(on, fireChange);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMobileNotify(boolean on, boolean fireChange) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((on) ? (1) : (0)));
                    _data.writeInt(((fireChange) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMobileNotify, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setMobileNotify(on, fireChange);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshGlobe() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token, matching the case in onTransact that takes no
                    // arguments.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_refreshGlobe, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().refreshGlobe();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void emitChange() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_emitChange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().emitChange();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static and shared by every Proxy2. While it is null, the fallback in the proxy
             * methods never runs.
             */
            public static IAppSettings defaultImpl;
        }
        /**
         * The codes are FIRST_CALL_TRANSACTION plus 0 to 5. Both sides must use the same numbers,
         * or a renumbered code reaches a different method or none.
         */
        static final int TRANSACTION_setPlaySound = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setAcceptNotify = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setVibration = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setMobileNotify = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_refreshGlobe = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_emitChange = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Used by the Proxy2 methods when transact returns false.
         */
        public static IAppSettings getDefaultImpl() {
            return Proxy2.defaultImpl;
        }
    }

    /**
     * Each setter carries the new value and a fireChange flag. onTransact passes both through
     * unchanged, so what the flag does is up to the implementing class.
     */
    void setPlaySound(boolean on, boolean fireChange) throws android.os.RemoteException;

    void setAcceptNotify(boolean on, boolean fireChange) throws android.os.RemoteException;

    void setVibration(boolean on, boolean fireChange) throws android.os.RemoteException;

    void setMobileNotify(boolean on, boolean fireChange) throws android.os.RemoteException;

    /**
     * These take no arguments; only the token and the code cross the process boundary.
     */
    void refreshGlobe() throws android.os.RemoteException;

    void emitChange() throws android.os.RemoteException;
}
