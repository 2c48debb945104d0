/*
 * Defines a Binder interface for corporation queries and carries both ends of it across process
 * boundaries. A caller gets a CorpAidl from asInterface. In the same process that is the stub
 * object itself; otherwise it is a CorpAidlProxy, which packs each call's arguments into a Parcel
 * after the interface token and sends them under a fixed transaction code. On the serving side,
 * onTransact checks the token, reads the arguments in the same order, calls the subclass's
 * implementation and writes an exception header plus any result into the reply. Proxy methods and
 * onTransact cases must agree on every code and on argument order.
 */
package app.remote.corp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.corp.model.KKCorpPos;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;

import java.util.List;

/**
 * The void request methods, getCorpInfo2 and lockLicense send nothing back over Binder except the
 * exception header, so any result has to reach the caller by another path. RemoteCorpService, for
 * example, posts results on a bus.
 */
public interface CorpAidl extends IInterface {
    void requestCorpInfo(String transId, long cid) throws RemoteException;

    int getLocalCorpType(long cid) throws RemoteException;

    void requestCorpConfig(long cid) throws RemoteException;

    void requestCorpInfoQuick(String transId, long cid) throws RemoteException;

    void requestCorpRole(String transId, long cid) throws RemoteException;

    void getCorpInfo2(String transId, long cid) throws RemoteException;

    KKCorpRole getLocalCorpRole(long cid, long roleId) throws RemoteException;

    KKCorpInfo getLocalCorpInfo(long cid) throws RemoteException;

    List<KKCorpPos> getLocalCorpPosList(long cid) throws RemoteException;

    void requestCorpPos(String transId, long cid) throws RemoteException;

    /**
     * Unlike most calls here, it takes no cid; the parcel carries transId, lockType and lockMsg in
     * that order.
     */
    void lockLicense(String transId, int lockType, String lockMsg) throws RemoteException;

    void init() throws RemoteException;

    void requestCorpType(String transId, long cid) throws RemoteException;

    /**
     * Server side of the interface: a subclass implements the CorpAidl methods, and onTransact
     * routes each numbered transaction to them.
     */
    public static abstract class CorpAidlStub extends Binder implements CorpAidl {

        /**
         * Every proxy call writes this string as its interface token, and every numbered case
         * checks it with enforceInterface. Both sides must use the same string, or
         * enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.corp.CorpAidl";

        public static class CorpAidlProxy implements CorpAidl {
            /**
             * This is the fallback implementation returned by getDefaultImpl, shared by all
             * proxies. It is consulted only after transact returns false.
             */
            public static CorpAidl instance;
            /**
             * Handle to the serving binder; every proxy method sends its transaction through it.
             */
            public IBinder remote;

            public CorpAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            public void requestCorpInfo(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token comes first, then the arguments in the exact order case 4 of
                    // onTransact reads them: a string, then a long.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // transact returns false when the far side does not handle the code. Only
                    // then, and only if a default implementation is set, is the call rerouted to
                    // it. In every other case, readException rethrows any exception the server
                    // wrote into the reply.
                    if (this.remote.transact(4, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpInfo(transId, cid);
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws, so neither may be touched after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getLocalCorpType(long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    // Code 12. After the exception header, the reply holds just the int result,
                    // which is read directly.
                    if (this.remote.transact(12, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return getDefaultImpl().getLocalCorpType(cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestCorpConfig(long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    // Code 8 carries only cid with no transId, matching case 8, which reads a
                    // single long.
                    if (this.remote.transact(8, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpConfig(cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestCorpInfoQuick(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // Code 3. The argument layout is the same as requestCorpInfo; only the code
                    // differs, so onTransact can route it to requestCorpInfoQuick.
                    if (this.remote.transact(3, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpInfoQuick(transId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestCorpRole(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // Code 7, with the same string-then-long layout that case 7 reads.
                    if (this.remote.transact(7, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpRole(transId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getCorpInfo2(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // Code 2, routed by case 2 to getCorpInfo2.
                    if (this.remote.transact(2, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().getCorpInfo2(transId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                // Returns the remote handle, so the proxy can be handed on as an IBinder and
                // unwrapped again by asInterface.
                return this.remote;
            }

            public KKCorpRole getLocalCorpRole(long cid, long roleId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    _data.writeLong(roleId);
                    // Code 11. cid is written before roleId, and case 11 reads the first long as
                    // cid and the second as roleId.
                    if (this.remote.transact(11, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        KKCorpRole _result;
                        // A leading int of 0 means the server returned null; any other value means
                        // a KKCorpRole follows. This mirrors case 11, which writes 1 or 0.
                        if (_reply.readInt() != 0) {
                            _result = KKCorpRole.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                        return _result;
                    }
                    return getDefaultImpl().getLocalCorpRole(cid, roleId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public KKCorpInfo getLocalCorpInfo(long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    // Code 9 uses the same null-marker convention as getLocalCorpRole, paired with
                    // case 9.
                    if (this.remote.transact(9, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        KKCorpInfo _result;
                        if (_reply.readInt() != 0) {
                            _result = KKCorpInfo.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                        return _result;
                    }
                    return getDefaultImpl().getLocalCorpInfo(cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<KKCorpPos> getLocalCorpPosList(long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    if (this.remote.transact(10, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        // createTypedArrayList rebuilds each element with the KKCorpPos CREATOR. A
                        // list the server wrote as null comes back as null, and an empty list
                        // comes back empty.
                        List<KKCorpPos> _result = _reply.createTypedArrayList(KKCorpPos.CREATOR);
                        return _result;
                    }
                    return getDefaultImpl().getLocalCorpPosList(cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestCorpPos(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // Code 5, routed by case 5 to requestCorpPos.
                    if (this.remote.transact(5, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpPos(transId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void lockLicense(String transId, int lockType, String lockMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is string, int, string; case 13 reads the arguments back in that
                    // same order.
                    _data.writeString(transId);
                    _data.writeInt(lockType);
                    _data.writeString(lockMsg);
                    if (this.remote.transact(13, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().lockLicense(transId, lockType, lockMsg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void init() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 1 carries only the interface token.
                    if (this.remote.transact(1, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().init();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestCorpType(String transId, long cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    // Code 6, routed by case 6 to requestCorpType.
                    if (this.remote.transact(6, _data, _reply, 0) || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    getDefaultImpl().requestCorpType(transId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Returns the static CorpAidlProxy.instance, which is null unless something assigns it.
         * Proxy methods use it only when transact fails.
         */
        public static CorpAidl getDefaultImpl() {
            return CorpAidlProxy.instance;
        }

        public CorpAidlStub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it for callers in the same process and their calls skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder that answers queryLocalInterface with a CorpAidl is
         * returned as-is, giving direct calls. Any other binder, such as one from another process,
         * is wrapped in a new CorpAidlProxy.
         */
        public static CorpAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof CorpAidl)) {
                return new CorpAidlProxy(obj);
            }
            return (CorpAidl) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every numbered case first checks the token, then reads arguments in the proxy's write
         * order and calls the implementation. It writes the no-exception header before any result,
         * because the proxy calls readException before reading the result. Returning true marks
         * the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared outside the switch, this variable is used only by case 11.
            long cid;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    init();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    getCorpInfo2(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpInfoQuick(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpInfo(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpPos(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpType(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpRole(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    requestCorpConfig(data.readLong());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    // The single long is the cid argument, as written by the proxy's
                    // getLocalCorpInfo.
                    KKCorpInfo _result = getLocalCorpInfo(data.readLong());
                    reply.writeNoException();
                    // Writes the 1 or 0 null marker that the proxy reads before deciding whether a
                    // KKCorpInfo follows.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    List<KKCorpPos> _result2 = getLocalCorpPosList(data.readLong());
                    reply.writeNoException();
                    // writeTypedList also covers a null list, which the proxy's
                    // createTypedArrayList turns back into null.
                    reply.writeTypedList(_result2);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // cid is read into a local first, which makes the order explicit: the first
                    // long is cid and the second is roleId, matching the proxy.
                    cid = data.readLong();
                    KKCorpRole _result3 = getLocalCorpRole(cid, data.readLong());
                    reply.writeNoException();
                    if (_result3 != null) {
                        reply.writeInt(1);
                        _result3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    int _result4 = getLocalCorpType(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    lockLicense(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // This code gets only the descriptor string written back, with no enforceInterface
                // and no exception header, so a caller asking which interface this binder serves
                // gets the bare string.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside 1 to 13 go to Binder's default handling. For a code it does
                    // not recognise, that handling returns false, which makes transact return
                    // false on the proxy side.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
