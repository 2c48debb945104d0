package app.auth5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.auth.model.KeepAliveConfg;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;

/**
 * Binder contract of the IM service process for sign-in: login, token, logout and the server
 * configuration. The service side is RemoteAuthService; AuthServiceImpl calls it. Arguments and
 * results cross the binder as Parcel values, in the order the method declares them.
 */
public interface AuthRemote extends IInterface {

    String DESCRIPTOR = "app.auth5.AuthRemote";

    void start() throws RemoteException;

    String getToken() throws RemoteException;

    void setToken(String token) throws RemoteException;

    long getUid() throws RemoteException;

    void logout() throws RemoteException;

    void reset() throws RemoteException;

    void abort() throws RemoteException;

    void relogin(boolean force) throws RemoteException;

    void login(LoginInfo data, int type, boolean needReset, boolean replaceExist) throws RemoteException;

    void setKeepAliveConfig(KeepAliveConfg confg) throws RemoteException;

    String getAddrConf() throws RemoteException;

    void cancel() throws RemoteException;

    void refreshToken() throws RemoteException;

    void eraseData(String pAuth, String transId) throws RemoteException;

    void replyOrgMigrate(String transId, String orgid) throws RemoteException;

    void loadCacheAndInit() throws RemoteException;

    void changeLanguage(int type) throws RemoteException;

    void resetLoginStatus() throws RemoteException;

    String queryConfig(String url) throws RemoteException;

    int getLoginMethod() throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class Stub extends Binder implements AuthRemote {
        static final int TRANSACTION_start_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getToken_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setToken_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getUid_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_logout_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reset_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_abort_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_relogin_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_login_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setKeepAliveConfig_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAddrConf_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_cancel_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_refreshToken_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_eraseData_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_replyOrgMigrate_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_loadCacheAndInit_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_changeLanguage_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_resetLoginStatus_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_queryConfig_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getLoginMethod_19 = IBinder.FIRST_CALL_TRANSACTION + 19;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AuthRemote asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AuthRemote) {
                return (AuthRemote) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            ClassLoader cl = AuthRemote.class.getClassLoader();
            switch (code) {
                case TRANSACTION_start_0: {
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getToken_1: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getToken();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_setToken_2: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    setToken(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUid_3: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getUid();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_logout_4: {
                    data.enforceInterface(DESCRIPTOR);
                    logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset_5: {
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_abort_6: {
                    data.enforceInterface(DESCRIPTOR);
                    abort();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_relogin_7: {
                    data.enforceInterface(DESCRIPTOR);
                    Boolean a0 = (Boolean) data.readValue(cl);
                    relogin(a0 == null ? false : a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login_8: {
                    data.enforceInterface(DESCRIPTOR);
                    LoginInfo a0 = (LoginInfo) data.readValue(cl);
                    Integer a1 = (Integer) data.readValue(cl);
                    Boolean a2 = (Boolean) data.readValue(cl);
                    Boolean a3 = (Boolean) data.readValue(cl);
                    login(a0, a1 == null ? 0 : a1, a2 == null ? false : a2, a3 == null ? false : a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setKeepAliveConfig_9: {
                    data.enforceInterface(DESCRIPTOR);
                    KeepAliveConfg a0 = (KeepAliveConfg) data.readValue(cl);
                    setKeepAliveConfig(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAddrConf_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getAddrConf();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_cancel_11: {
                    data.enforceInterface(DESCRIPTOR);
                    cancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshToken_12: {
                    data.enforceInterface(DESCRIPTOR);
                    refreshToken();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_eraseData_13: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    String a1 = (String) data.readValue(cl);
                    eraseData(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_replyOrgMigrate_14: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    String a1 = (String) data.readValue(cl);
                    replyOrgMigrate(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadCacheAndInit_15: {
                    data.enforceInterface(DESCRIPTOR);
                    loadCacheAndInit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeLanguage_16: {
                    data.enforceInterface(DESCRIPTOR);
                    Integer a0 = (Integer) data.readValue(cl);
                    changeLanguage(a0 == null ? 0 : a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetLoginStatus_17: {
                    data.enforceInterface(DESCRIPTOR);
                    resetLoginStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryConfig_18: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    String result = queryConfig(a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getLoginMethod_19: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLoginMethod();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements AuthRemote {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_start_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getToken_1, _data, _reply, 0);
                    _reply.readException();
                    return (String) _reply.readValue(AuthRemote.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setToken(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(token);
                    mRemote.transact(TRANSACTION_setToken_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public long getUid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUid_3, _data, _reply, 0);
                    _reply.readException();
                    Long result = (Long) _reply.readValue(AuthRemote.class.getClassLoader());
                    return result == null ? 0L : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_logout_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_reset_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void abort() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_abort_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void relogin(boolean force) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(force);
                    mRemote.transact(TRANSACTION_relogin_7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void login(LoginInfo data, int type, boolean needReset, boolean replaceExist) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(data);
                    _data.writeValue(type);
                    _data.writeValue(needReset);
                    _data.writeValue(replaceExist);
                    mRemote.transact(TRANSACTION_login_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setKeepAliveConfig(KeepAliveConfg confg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(confg);
                    mRemote.transact(TRANSACTION_setKeepAliveConfig_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public String getAddrConf() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAddrConf_10, _data, _reply, 0);
                    _reply.readException();
                    return (String) _reply.readValue(AuthRemote.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancel_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void refreshToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_refreshToken_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void eraseData(String pAuth, String transId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(pAuth);
                    _data.writeValue(transId);
                    mRemote.transact(TRANSACTION_eraseData_13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void replyOrgMigrate(String transId, String orgid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(orgid);
                    mRemote.transact(TRANSACTION_replyOrgMigrate_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void loadCacheAndInit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_loadCacheAndInit_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void changeLanguage(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(type);
                    mRemote.transact(TRANSACTION_changeLanguage_16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void resetLoginStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_resetLoginStatus_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public String queryConfig(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(url);
                    mRemote.transact(TRANSACTION_queryConfig_18, _data, _reply, 0);
                    _reply.readException();
                    return (String) _reply.readValue(AuthRemote.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public int getLoginMethod() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLoginMethod_19, _data, _reply, 0);
                    _reply.readException();
                    Integer result = (Integer) _reply.readValue(AuthRemote.class.getClassLoader());
                    return result == null ? 0 : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
