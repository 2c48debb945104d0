package app.group.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.KKGroupMember;
import com.zallavo.webSdk.group.model.KKUserIdDto;
import java.util.List;

/**
 * Binder contract of the IM service process for groups: group info, members, admins, mutes and
 * group changes. The service side is GroupServiceImpl2; GroupServiceImpl calls it. Arguments and
 * results cross the binder as Parcel values, in the order the method declares them.
 */
public interface GroupAidl extends IInterface {

    String DESCRIPTOR = "app.group.cache.GroupAidl";

    boolean isGroupValid(long groupId) throws RemoteException;

    void setAdmin(String transId, long targetId, long userId) throws RemoteException;

    boolean queryIsInGroup(long groupId, long uid) throws RemoteException;

    void createGroup(String transId, int type, KKGroupInfo groupInfo) throws RemoteException;

    void setMemberRole(String transId, long uid, int role) throws RemoteException;

    void clearCache(String transId) throws RemoteException;

    void dissolveGroup(String transId, long groupId) throws RemoteException;

    KKGroupInfo fetchGroupInfo(long groupId) throws RemoteException;

    KKGroupInfo getCacheGroupInfo(long groupId) throws RemoteException;

    void setGroupAlias(String transId, long aLong, long muteNoticeId) throws RemoteException;

    void transferOwner(String transId, long targetId, long forId) throws RemoteException;

    void quitGroup(String transId, long groudId) throws RemoteException;

    void kickMembers(String transId, long targetId, long[] userIds) throws RemoteException;

    void pinGroup(String transId, long groupId) throws RemoteException;

    void setNotice(String transId, long aLong) throws RemoteException;

    void updateRoles(String transId, long targetId, long[] addAdmins, long[] removeAdmins) throws RemoteException;

    void addAdmins(String transId, long targetId, long[] removeIds) throws RemoteException;

    void setMuted(String transId, long groupId, boolean isMute) throws RemoteException;

    void setPermissions(String transId, List<KKUserIdDto> kkUserIdDtos, List<KKDeptIdDto> kkDeptIdDtos, int[] permissions) throws RemoteException;

    List<KKGroupInfo> getAllGroups() throws RemoteException;

    List<KKGroupMember> getMembers(long groupId) throws RemoteException;

    void inviteMember(String transId, long targetId) throws RemoteException;

    void addMembers(String transId, long targetId, long[] userIds) throws RemoteException;

    void updateMembers(String transId, long targetId, List<KKUserIdDto> userIds, List<KKDeptIdDto> deptids) throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class Stub extends Binder implements GroupAidl {
        static final int TRANSACTION_isGroupValid_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setAdmin_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryIsInGroup_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_createGroup_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setMemberRole_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearCache_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_dissolveGroup_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_fetchGroupInfo_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCacheGroupInfo_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setGroupAlias_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_transferOwner_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_quitGroup_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_kickMembers_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_pinGroup_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setNotice_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_updateRoles_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_addAdmins_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setMuted_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setPermissions_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getAllGroups_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getMembers_20 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_inviteMember_21 = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_addMembers_22 = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_updateMembers_23 = IBinder.FIRST_CALL_TRANSACTION + 23;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GroupAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GroupAidl) {
                return (GroupAidl) local;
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
            ClassLoader cl = GroupAidl.class.getClassLoader();
            switch (code) {
                case TRANSACTION_isGroupValid_0: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    boolean result = isGroupValid(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_setAdmin_1: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    setAdmin(a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryIsInGroup_2: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    boolean result = queryIsInGroup(a0 == null ? 0L : a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_createGroup_3: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Integer a1 = (Integer) data.readValue(cl);
                    KKGroupInfo a2 = (KKGroupInfo) data.readValue(cl);
                    createGroup(a0, a1 == null ? 0 : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMemberRole_4: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    setMemberRole(a0, a1 == null ? 0L : a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearCache_5: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    clearCache(a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dissolveGroup_6: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    dissolveGroup(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_fetchGroupInfo_7: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    KKGroupInfo result = fetchGroupInfo(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getCacheGroupInfo_8: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    KKGroupInfo result = getCacheGroupInfo(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_setGroupAlias_9: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    setGroupAlias(a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transferOwner_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    transferOwner(a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_quitGroup_11: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    quitGroup(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_kickMembers_12: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    kickMembers(a0, a1 == null ? 0L : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pinGroup_13: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    pinGroup(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotice_14: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    setNotice(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateRoles_15: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    long[] a3 = (long[]) data.readValue(cl);
                    updateRoles(a0, a1 == null ? 0L : a1, a2, a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAdmins_16: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    addAdmins(a0, a1 == null ? 0L : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMuted_17: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Boolean a2 = (Boolean) data.readValue(cl);
                    setMuted(a0, a1 == null ? 0L : a1, a2 == null ? false : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPermissions_18: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    List<KKUserIdDto> a1 = (List<KKUserIdDto>) data.readValue(cl);
                    List<KKDeptIdDto> a2 = (List<KKDeptIdDto>) data.readValue(cl);
                    int[] a3 = (int[]) data.readValue(cl);
                    setPermissions(a0, a1, a2, a3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllGroups_19: {
                    data.enforceInterface(DESCRIPTOR);
                    List<KKGroupInfo> result = getAllGroups();
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getMembers_20: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    List<KKGroupMember> result = getMembers(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_inviteMember_21: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    inviteMember(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addMembers_22: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    addMembers(a0, a1 == null ? 0L : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateMembers_23: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    List<KKUserIdDto> a2 = (List<KKUserIdDto>) data.readValue(cl);
                    List<KKDeptIdDto> a3 = (List<KKDeptIdDto>) data.readValue(cl);
                    updateMembers(a0, a1 == null ? 0L : a1, a2, a3);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements GroupAidl {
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
            public boolean isGroupValid(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_isGroupValid_0, _data, _reply, 0);
                    _reply.readException();
                    Boolean result = (Boolean) _reply.readValue(GroupAidl.class.getClassLoader());
                    return result == null ? false : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setAdmin(String transId, long targetId, long userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(userId);
                    mRemote.transact(TRANSACTION_setAdmin_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean queryIsInGroup(long groupId, long uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    _data.writeValue(uid);
                    mRemote.transact(TRANSACTION_queryIsInGroup_2, _data, _reply, 0);
                    _reply.readException();
                    Boolean result = (Boolean) _reply.readValue(GroupAidl.class.getClassLoader());
                    return result == null ? false : result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void createGroup(String transId, int type, KKGroupInfo groupInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(type);
                    _data.writeValue(groupInfo);
                    mRemote.transact(TRANSACTION_createGroup_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setMemberRole(String transId, long uid, int role) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(uid);
                    _data.writeValue(role);
                    mRemote.transact(TRANSACTION_setMemberRole_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void clearCache(String transId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    mRemote.transact(TRANSACTION_clearCache_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void dissolveGroup(String transId, long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_dissolveGroup_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public KKGroupInfo fetchGroupInfo(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_fetchGroupInfo_7, _data, _reply, 0);
                    _reply.readException();
                    return (KKGroupInfo) _reply.readValue(GroupAidl.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public KKGroupInfo getCacheGroupInfo(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_getCacheGroupInfo_8, _data, _reply, 0);
                    _reply.readException();
                    return (KKGroupInfo) _reply.readValue(GroupAidl.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setGroupAlias(String transId, long aLong, long muteNoticeId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(aLong);
                    _data.writeValue(muteNoticeId);
                    mRemote.transact(TRANSACTION_setGroupAlias_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void transferOwner(String transId, long targetId, long forId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(forId);
                    mRemote.transact(TRANSACTION_transferOwner_10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void quitGroup(String transId, long groudId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(groudId);
                    mRemote.transact(TRANSACTION_quitGroup_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void kickMembers(String transId, long targetId, long[] userIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(userIds);
                    mRemote.transact(TRANSACTION_kickMembers_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void pinGroup(String transId, long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_pinGroup_13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setNotice(String transId, long aLong) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(aLong);
                    mRemote.transact(TRANSACTION_setNotice_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateRoles(String transId, long targetId, long[] addAdmins, long[] removeAdmins) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(addAdmins);
                    _data.writeValue(removeAdmins);
                    mRemote.transact(TRANSACTION_updateRoles_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void addAdmins(String transId, long targetId, long[] removeIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(removeIds);
                    mRemote.transact(TRANSACTION_addAdmins_16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setMuted(String transId, long groupId, boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(groupId);
                    _data.writeValue(isMute);
                    mRemote.transact(TRANSACTION_setMuted_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setPermissions(String transId, List<KKUserIdDto> kkUserIdDtos, List<KKDeptIdDto> kkDeptIdDtos, int[] permissions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(kkUserIdDtos);
                    _data.writeValue(kkDeptIdDtos);
                    _data.writeValue(permissions);
                    mRemote.transact(TRANSACTION_setPermissions_18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKGroupInfo> getAllGroups() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAllGroups_19, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKGroupInfo>) _reply.readValue(GroupAidl.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKGroupMember> getMembers(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(groupId);
                    mRemote.transact(TRANSACTION_getMembers_20, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKGroupMember>) _reply.readValue(GroupAidl.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void inviteMember(String transId, long targetId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    mRemote.transact(TRANSACTION_inviteMember_21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void addMembers(String transId, long targetId, long[] userIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(userIds);
                    mRemote.transact(TRANSACTION_addMembers_22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updateMembers(String transId, long targetId, List<KKUserIdDto> userIds, List<KKDeptIdDto> deptids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(targetId);
                    _data.writeValue(userIds);
                    _data.writeValue(deptids);
                    mRemote.transact(TRANSACTION_updateMembers_23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
