package app.user.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder contract of the IM service process for users: profiles, contacts, follows, statuses and
 * settings. The service side is RemoteUserService; UserServiceImpl calls it. Arguments and results
 * cross the binder as Parcel values, in the order the method declares them.
 */
public interface UserService2 extends IInterface {

    String DESCRIPTOR = "app.user.remote.UserService2";

    void setBlocked(String transId, long[] ids, boolean b) throws RemoteException;

    KKUserInfo getUserInfo2(long ulUid) throws RemoteException;

    void updateUserInfo2(String sTransID, KKUserInfo KKUserInfo, int sync) throws RemoteException;

    void syncContacts(String sTransId) throws RemoteException;

    void updateProfile(String sTransId, String oldPassword, String newPassword, int resetType) throws RemoteException;

    void updateContacts(String transID, long[] uids, int updateType) throws RemoteException;

    void deleteContacts(String transID, long[] uids) throws RemoteException;

    void setPrivacy(String sTransId, int uid, int privacy) throws RemoteException;

    void updateGroupMembers(String sTransId, long cid, long[] vulUid, int eGetOrgType) throws RemoteException;

    void setContactGroups(long uid, long[] vcids) throws RemoteException;

    void setTags(String transId, List<String> tagList, int tagType) throws RemoteException;

    void addContacts(String transId, long[] uids, int eGetOrgType) throws RemoteException;

    void setAlias(String transId, long uid, String account) throws RemoteException;

    void setNickname(String transId, long uid) throws RemoteException;

    void setRemindState(String transId, long ulUid, int get_type, boolean success) throws RemoteException;

    void refreshUsers(long[] ids) throws RemoteException;

    List<KKUserStatus> getUserStatuses(long[] ulUids) throws RemoteException;

    void setUserStatus(String sTransId, int status) throws RemoteException;

    void addFollow(String transId, long cid, long uid) throws RemoteException;

    void setMyFollow(long cid, long uid) throws RemoteException;

    void setPermissions(String sTransId, int[] vList) throws RemoteException;

    void setExtras(String sTransId, List<KKStringPair> vExt, int sync) throws RemoteException;

    void setTop(String transid, long uid) throws RemoteException;

    void setLocalContactReaded() throws RemoteException;

    List<KKContact> getContacts() throws RemoteException;

    ArrayList<KKFollow> getFollows() throws RemoteException;

    void removeFollow(String transId, long cid, long uid) throws RemoteException;

    void removeUser(String transID) throws RemoteException;

    int getFansCount(long uid) throws RemoteException;

    void removeContact(String transId) throws RemoteException;

    int getContactCount(long uid) throws RemoteException;

    boolean isMyFollow(long cid, long uid) throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class Stub extends Binder implements UserService2 {
        static final int TRANSACTION_setBlocked_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getUserInfo2_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_updateUserInfo2_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_syncContacts_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updateProfile_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateContacts_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_deleteContacts_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setPrivacy_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_updateGroupMembers_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setContactGroups_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setTags_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_addContacts_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setAlias_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setNickname_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setRemindState_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_refreshUsers_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getUserStatuses_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setUserStatus_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_addFollow_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setMyFollow_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setPermissions_20 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setExtras_21 = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setTop_22 = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setLocalContactReaded_23 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getContacts_24 = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getFollows_25 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_removeFollow_26 = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_removeUser_27 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getFansCount_28 = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_removeContact_29 = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getContactCount_30 = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isMyFollow_31 = IBinder.FIRST_CALL_TRANSACTION + 31;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UserService2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UserService2) {
                return (UserService2) local;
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
            ClassLoader cl = UserService2.class.getClassLoader();
            switch (code) {
                case TRANSACTION_setBlocked_0: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    long[] a1 = (long[]) data.readValue(cl);
                    Boolean a2 = (Boolean) data.readValue(cl);
                    setBlocked(a0, a1, a2 == null ? false : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserInfo2_1: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    KKUserInfo result = getUserInfo2(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_updateUserInfo2_2: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    KKUserInfo a1 = (KKUserInfo) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    updateUserInfo2(a0, a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncContacts_3: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    syncContacts(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateProfile_4: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    String a1 = (String) data.readValue(cl);
                    String a2 = (String) data.readValue(cl);
                    Integer a3 = (Integer) data.readValue(cl);
                    updateProfile(a0, a1, a2, a3 == null ? 0 : a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateContacts_5: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    long[] a1 = (long[]) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    updateContacts(a0, a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteContacts_6: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    long[] a1 = (long[]) data.readValue(cl);
                    deleteContacts(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPrivacy_7: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Integer a1 = (Integer) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    setPrivacy(a0, a1 == null ? 0 : a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateGroupMembers_8: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    Integer a3 = (Integer) data.readValue(cl);
                    updateGroupMembers(a0, a1 == null ? 0L : a1, a2, a3 == null ? 0 : a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setContactGroups_9: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    long[] a1 = (long[]) data.readValue(cl);
                    setContactGroups(a0 == null ? 0L : a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTags_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    List<String> a1 = (List<String>) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    setTags(a0, a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addContacts_11: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    long[] a1 = (long[]) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    addContacts(a0, a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAlias_12: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    String a2 = (String) data.readValue(cl);
                    setAlias(a0, a1 == null ? 0L : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNickname_13: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    setNickname(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRemindState_14: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    Boolean a3 = (Boolean) data.readValue(cl);
                    setRemindState(a0, a1 == null ? 0L : a1, a2 == null ? 0 : a2, a3 == null ? false : a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshUsers_15: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] a0 = (long[]) data.readValue(cl);
                    refreshUsers(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserStatuses_16: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] a0 = (long[]) data.readValue(cl);
                    List<KKUserStatus> result = getUserStatuses(a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_setUserStatus_17: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Integer a1 = (Integer) data.readValue(cl);
                    setUserStatus(a0, a1 == null ? 0 : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addFollow_18: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    addFollow(a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMyFollow_19: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    setMyFollow(a0 == null ? 0L : a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPermissions_20: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    int[] a1 = (int[]) data.readValue(cl);
                    setPermissions(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setExtras_21: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    List<KKStringPair> a1 = (List<KKStringPair>) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    setExtras(a0, a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTop_22: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    setTop(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLocalContactReaded_23: {
                    data.enforceInterface(DESCRIPTOR);
                    setLocalContactReaded();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getContacts_24: {
                    data.enforceInterface(DESCRIPTOR);
                    List<KKContact> result = getContacts();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getFollows_25: {
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<KKFollow> result = getFollows();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_removeFollow_26: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    removeFollow(a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeUser_27: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    removeUser(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFansCount_28: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    int result = getFansCount(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_removeContact_29: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    removeContact(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getContactCount_30: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    int result = getContactCount(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_isMyFollow_31: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    boolean result = isMyFollow(a0 == null ? 0L : a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements UserService2 {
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
            public void setBlocked(String transId, long[] ids, boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(ids);
                    _data.writeValue(b);
                    mRemote.transact(TRANSACTION_setBlocked_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public KKUserInfo getUserInfo2(long ulUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ulUid);
                    mRemote.transact(TRANSACTION_getUserInfo2_1, _data, _reply, 0);
                    _reply.readException();
                    return (KKUserInfo) _reply.readValue(UserService2.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateUserInfo2(String sTransID, KKUserInfo KKUserInfo, int sync) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransID);
                    _data.writeValue(KKUserInfo);
                    _data.writeValue(sync);
                    mRemote.transact(TRANSACTION_updateUserInfo2_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void syncContacts(String sTransId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    mRemote.transact(TRANSACTION_syncContacts_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateProfile(String sTransId, String oldPassword, String newPassword, int resetType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(oldPassword);
                    _data.writeValue(newPassword);
                    _data.writeValue(resetType);
                    mRemote.transact(TRANSACTION_updateProfile_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateContacts(String transID, long[] uids, int updateType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transID);
                    _data.writeValue(uids);
                    _data.writeValue(updateType);
                    mRemote.transact(TRANSACTION_updateContacts_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void deleteContacts(String transID, long[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transID);
                    _data.writeValue(uids);
                    mRemote.transact(TRANSACTION_deleteContacts_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setPrivacy(String sTransId, int uid, int privacy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(uid);
                    _data.writeValue(privacy);
                    mRemote.transact(TRANSACTION_setPrivacy_7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateGroupMembers(String sTransId, long cid, long[] vulUid, int eGetOrgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(cid);
                    _data.writeValue(vulUid);
                    _data.writeValue(eGetOrgType);
                    mRemote.transact(TRANSACTION_updateGroupMembers_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setContactGroups(long uid, long[] vcids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(uid);
                    _data.writeValue(vcids);
                    mRemote.transact(TRANSACTION_setContactGroups_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setTags(String transId, List<String> tagList, int tagType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(tagList);
                    _data.writeValue(tagType);
                    mRemote.transact(TRANSACTION_setTags_10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void addContacts(String transId, long[] uids, int eGetOrgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(uids);
                    _data.writeValue(eGetOrgType);
                    mRemote.transact(TRANSACTION_addContacts_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setAlias(String transId, long uid, String account) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(uid);
                    _data.writeValue(account);
                    mRemote.transact(TRANSACTION_setAlias_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setNickname(String transId, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_setNickname_13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setRemindState(String transId, long ulUid, int get_type, boolean success) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(ulUid);
                    _data.writeValue(get_type);
                    _data.writeValue(success);
                    mRemote.transact(TRANSACTION_setRemindState_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void refreshUsers(long[] ids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ids);
                    mRemote.transact(TRANSACTION_refreshUsers_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKUserStatus> getUserStatuses(long[] ulUids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ulUids);
                    mRemote.transact(TRANSACTION_getUserStatuses_16, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKUserStatus>) _reply.readValue(UserService2.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setUserStatus(String sTransId, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(status);
                    mRemote.transact(TRANSACTION_setUserStatus_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void addFollow(String transId, long cid, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(cid);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_addFollow_18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setMyFollow(long cid, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(cid);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_setMyFollow_19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setPermissions(String sTransId, int[] vList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(vList);
                    mRemote.transact(TRANSACTION_setPermissions_20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setExtras(String sTransId, List<KKStringPair> vExt, int sync) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(sTransId);
                    _data.writeValue(vExt);
                    _data.writeValue(sync);
                    mRemote.transact(TRANSACTION_setExtras_21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setTop(String transid, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transid);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_setTop_22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setLocalContactReaded() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_setLocalContactReaded_23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKContact> getContacts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getContacts_24, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKContact>) _reply.readValue(UserService2.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public ArrayList<KKFollow> getFollows() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFollows_25, _data, _reply, 0);
                    _reply.readException();
                    return (ArrayList<KKFollow>) _reply.readValue(UserService2.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void removeFollow(String transId, long cid, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(cid);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_removeFollow_26, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void removeUser(String transID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transID);
                    mRemote.transact(TRANSACTION_removeUser_27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public int getFansCount(long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_getFansCount_28, _data, _reply, 0);
                    _reply.readException();
                    Integer result = (Integer) _reply.readValue(UserService2.class.getClassLoader());
                    return result == null ? 0 : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void removeContact(String transId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    mRemote.transact(TRANSACTION_removeContact_29, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public int getContactCount(long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_getContactCount_30, _data, _reply, 0);
                    _reply.readException();
                    Integer result = (Integer) _reply.readValue(UserService2.class.getClassLoader());
                    return result == null ? 0 : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean isMyFollow(long cid, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(cid);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_isMyFollow_31, _data, _reply, 0);
                    _reply.readException();
                    Boolean result = (Boolean) _reply.readValue(UserService2.class.getClassLoader());
                    return result == null ? false : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
