/*
 * Declares the cross-process contract for department lookups and holds both ends of it. A caller
 * wraps a binder with Stub.asInterface and gets the local object in the same process or a Proxy2
 * otherwise. Each Proxy2 method writes DESCRIPTOR and its arguments into a Parcel and transacts
 * with one of five codes. Stub.onTransact checks the token, reads the arguments back in the same
 * order, calls the matching method and writes the reply. The request methods return only an
 * exception status, while the two local getters send a KKDeptDetail after a 1/0 presence flag.
 */
package app.org.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;

public interface OrgAidl extends IInterface {

     /**
      * Starts a department-info request tagged with transId. Over binder, the caller gets back
      * only an exception status.
      */
     void requestDeptInfo(String transId,
                                    long cid,
                                    int did,
                                    int timeOut,
                                    int getType) throws RemoteException;


     void requestVisibleDeptDetail(String transId) throws RemoteException;

     void requestDeptDetail(String transId,
                                      long dwCid,
                                      int dwDeptId,
                                      int timeOut,
                                      int getType) throws RemoteException;

     /**
      * Returns a detail the service already holds, or null. Over binder, null travels as a 0 flag.
      */
     KKDeptDetail getLocalDeptDetail(long cid, int dwDeptId) throws RemoteException;

     KKDeptDetail getLocalVisibleDeptDetail() throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements OrgAidl
    {
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Attaching under DESCRIPTOR makes queryLocalInterface in asInterface return this
            // object when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Proxy2 falls back to this implementation when a transaction is not handled. It stays
         * null unless Proxy2.defaultImpl is assigned.
         */
        public static OrgAidl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }
        /**
         * Cast an IBinder object into an OrgAidl interface,
         * generating a proxy if needed.
         */
        public static OrgAidl asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process returns its own OrgAidl here, so calls go direct. A
            // remote binder returns null and is wrapped in a new Proxy2 on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OrgAidl))) {
                return ((OrgAidl) iin);
            }
            return new Proxy2(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers the descriptor query without enforcing the interface token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                // This code carries a requestDeptDetail call. The reads must match the write order
                // in Proxy2.requestDeptDetail: one string, one long, then three ints.
                case TRANSACTION_onOrgInfoBack:
                {
                    // Throws SecurityException when the caller wrote a different interface token,
                    // so the method below is not reached.
                    data.enforceInterface(descriptor);
                    String transactionId = data.readString();
                    // Java evaluates the arguments left to right, so the parcel is read in the
                    // order cid, did, timeout, getType.
                    this.requestDeptDetail(transactionId,
                            data.readLong(),//cid
                            data.readInt(),//did
                            data.readInt(), //timeout
                            data.readInt());//gettype
                    // Writes the no-exception header that readException on the proxy side
                    // consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getlocalOrgInfo: {
                    data.enforceInterface(descriptor);
                    KKDeptDetail deptDetailResult = this.getLocalDeptDetail(
                            data.readLong(),
                            data.readInt()
                    );
                    reply.writeNoException();
                    // A leading 1 or 0 tells Proxy2.getLocalDeptDetail whether a KKDeptDetail
                    // follows, which lets a null result cross the process boundary.
                    if ((deptDetailResult != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which
                        // lets a Parcelable release resources after writing itself.
                        deptDetailResult.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Uses the same flag-then-object reply layout as the getLocalDeptDetail case.
                case TRANSACTION_getLocalVisibleOrgInfo: {
                    data.enforceInterface(descriptor);
                    KKDeptDetail localVisibleDeptDetail = this.getLocalVisibleDeptDetail();
                    reply.writeNoException();
                    if ((localVisibleDeptDetail != null)) {
                        reply.writeInt(1);
                        localVisibleDeptDetail.writeToParcel(reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads only the transaction id. OrgServiceImpl2 picks the fetch type and timeout
                // itself.
                case TRANSACTION_requsetVisibleOrgInfo: {
                    data.enforceInterface(descriptor);
                    this.requestVisibleDeptDetail(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads the arguments in the same order Proxy2.requestDeptInfo writes them:
                // transId, cid, did, timeOut, getType.
                case TRANSACTION_requsetDeptInfo: {
                    data.enforceInterface(descriptor);
                    this.requestDeptInfo(
                            data.readString(),
                            data.readLong(),
                            data.readInt(),
                            data.readInt(),
                            data.readInt()
                    );
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder, which handles its own system transactions and returns
            // false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the binder lives in another process. It keeps the
         * remote binder and turns each call into one transaction.
         */
        public static class Proxy2 implements OrgAidl
        {
            /**
             * Shared by every proxy of this interface and read only when transact reports that a
             * code was not handled.
             */
            public static OrgAidl defaultImpl;
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void requestDeptInfo(String transId, long cid, int did, int timeOut, int getType) throws RemoteException {
                // Both parcels come from the system pool and go back to it in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(cid);
                    _data.writeInt(did);
                    _data.writeInt(timeOut);
                    _data.writeInt(getType);
                    // transact returns false when the remote side does not handle the code. In
                    // that case, if a default implementation is set, the call runs on it instead
                    // and the reply is skipped.
                    if (!remote.transact(Stub.TRANSACTION_requsetDeptInfo, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestDeptInfo(transId,cid, did, timeOut, getType);
                        return;
                    }
                    // Rethrows any exception the service side wrote into the reply; otherwise it
                    // only consumes the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestVisibleDeptDetail(String transId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    // Uses the same fallback rule as requestDeptInfo.
                    if (!remote.transact(Stub.TRANSACTION_requsetVisibleOrgInfo, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestVisibleDeptDetail(transId);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestDeptDetail(String transId,
                                          long dwCid,
                                          int dwDeptId,
                                          int timeOut,
                                          int getType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transId);
                    _data.writeLong(dwCid);
                    _data.writeInt(dwDeptId);
                    _data.writeInt(timeOut);
                    _data.writeInt(getType);
                    // Sent under TRANSACTION_onOrgInfoBack, the code that Stub.onTransact maps
                    // back to requestDeptDetail.
                    if (!remote.transact(Stub.TRANSACTION_onOrgInfoBack, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestDeptDetail(transId, dwCid, dwDeptId, timeOut, getType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public KKDeptDetail getLocalDeptDetail(long cid, int deptId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Set on every path that reaches the final return. The fallback path returns from
                // inside try, and finally still recycles both parcels.
                KKDeptDetail _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(cid);
                    _data.writeInt(deptId);
                    if (!remote.transact(Stub.TRANSACTION_getlocalOrgInfo, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLocalDeptDetail(cid, deptId);
                    }
                    _reply.readException();
                    // Mirrors the flag the stub writes: 0 means the service returned null, and any
                    // other value means a KKDeptDetail follows.
                    if ((0 != _reply.readInt())) {
                        _result = KKDeptDetail.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public KKDeptDetail getLocalVisibleDeptDetail() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                KKDeptDetail _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(Stub.TRANSACTION_getLocalVisibleOrgInfo, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLocalVisibleDeptDetail();
                    }
                    _reply.readException();
                    // Uses the same flag check as getLocalDeptDetail.
                    if ((0 != _reply.readInt())) {
                        _result = KKDeptDetail.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
        /**
         * User transaction codes start at FIRST_CALL_TRANSACTION. Proxy2 and onTransact both use
         * these constants, so the client and the service must agree on each number for a call to
         * reach the right method.
         */
        static final int TRANSACTION_onOrgInfoBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getlocalOrgInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_requsetDeptInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLocalVisibleOrgInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_requsetVisibleOrgInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);

    }

    /**
     * Every proxy call writes this as the interface token, and enforceInterface checks it, so both
     * ends must use the same string.
     */
    public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.org.OrgAidl";

}
