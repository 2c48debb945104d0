package remote.schedule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderAuth;
import com.zallavo.sdk.wrapper.schedule.KKReminderPreview;
import java.util.List;

/**
 * Binder contract of the IM service process for schedules (reminders): create, change, delete,
 * confirm and fetch them, their sharing rights and the settings. The service side is
 * RemoteScheduleService, which answers requests later on MPBus under the same transId;
 * ReminderServiceImpl calls it. Arguments and results cross the binder as Parcel values.
 */
public interface ScheduleService extends IInterface {

    String DESCRIPTOR = "remote.schedule.ScheduleService";

    void deleteReminder(String transId, long rid) throws RemoteException;

    void getReminder(String transId, long opUid, long[] rids) throws RemoteException;

    void setAuth(String transId, KKReminderAuth auth) throws RemoteException;

    void getAuth(String transId, long opUid) throws RemoteException;

    KKReminderAuth getLocalReminderAuth(long opUid) throws RemoteException;

    List<KKReminderPreview> getLocalReminderPreview(long ruid, long fromTime, long toTime, int serverTimeZone) throws RemoteException;

    long[] getLocalUnconfirm(long ruid) throws RemoteException;

    List<KKReminder> getLocalReminder(long[] rids) throws RemoteException;

    void modifyReminder(String transId, KKReminder reminder) throws RemoteException;

    void setSetting(String transId, long ruid, int reminder) throws RemoteException;

    void createReminder(String transId, KKReminder reminder) throws RemoteException;

    void syncSummary(long ruid) throws RemoteException;

    void confirmReminder(String transId, long rid, int confirm) throws RemoteException;

    /** Local-side implementation: a binder in this process is handed over as itself. */
    abstract class Stub extends Binder implements ScheduleService {
        static final int TRANSACTION_deleteReminder_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getReminder_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setAuth_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAuth_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLocalReminderAuth_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLocalReminderPreview_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getLocalUnconfirm_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLocalReminder_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_modifyReminder_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setSetting_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_createReminder_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_syncSummary_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_confirmReminder_12 = IBinder.FIRST_CALL_TRANSACTION + 12;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScheduleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ScheduleService) {
                return (ScheduleService) local;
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
            ClassLoader cl = ScheduleService.class.getClassLoader();
            switch (code) {
                case TRANSACTION_deleteReminder_0: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    deleteReminder(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getReminder_1: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    long[] a2 = (long[]) data.readValue(cl);
                    getReminder(a0, a1 == null ? 0L : a1, a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAuth_2: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    KKReminderAuth a1 = (KKReminderAuth) data.readValue(cl);
                    setAuth(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAuth_3: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    getAuth(a0, a1 == null ? 0L : a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalReminderAuth_4: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    KKReminderAuth result = getLocalReminderAuth(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getLocalReminderPreview_5: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Long a2 = (Long) data.readValue(cl);
                    Integer a3 = (Integer) data.readValue(cl);
                    List<KKReminderPreview> result = getLocalReminderPreview(a0 == null ? 0L : a0, a1 == null ? 0L : a1, a2 == null ? 0L : a2, a3 == null ? 0 : a3);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getLocalUnconfirm_6: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    long[] result = getLocalUnconfirm(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_getLocalReminder_7: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] a0 = (long[]) data.readValue(cl);
                    List<KKReminder> result = getLocalReminder(a0);
                    reply.writeNoException();
                    reply.writeValue(result);
                    return true;
                }
                case TRANSACTION_modifyReminder_8: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    KKReminder a1 = (KKReminder) data.readValue(cl);
                    modifyReminder(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSetting_9: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    setSetting(a0, a1 == null ? 0L : a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createReminder_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    KKReminder a1 = (KKReminder) data.readValue(cl);
                    createReminder(a0, a1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_syncSummary_11: {
                    data.enforceInterface(DESCRIPTOR);
                    Long a0 = (Long) data.readValue(cl);
                    syncSummary(a0 == null ? 0L : a0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_confirmReminder_12: {
                    data.enforceInterface(DESCRIPTOR);
                    String a0 = (String) data.readValue(cl);
                    Long a1 = (Long) data.readValue(cl);
                    Integer a2 = (Integer) data.readValue(cl);
                    confirmReminder(a0, a1 == null ? 0L : a1, a2 == null ? 0 : a2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** A binder of the other process: each call is written into a Parcel and sent through transact. */
        static class Proxy implements ScheduleService {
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
            public void deleteReminder(String transId, long rid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(rid);
                    mRemote.transact(TRANSACTION_deleteReminder_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void getReminder(String transId, long opUid, long[] rids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(opUid);
                    _data.writeValue(rids);
                    mRemote.transact(TRANSACTION_getReminder_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setAuth(String transId, KKReminderAuth auth) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(auth);
                    mRemote.transact(TRANSACTION_setAuth_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void getAuth(String transId, long opUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(opUid);
                    mRemote.transact(TRANSACTION_getAuth_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public KKReminderAuth getLocalReminderAuth(long opUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(opUid);
                    mRemote.transact(TRANSACTION_getLocalReminderAuth_4, _data, _reply, 0);
                    _reply.readException();
                    return (KKReminderAuth) _reply.readValue(ScheduleService.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKReminderPreview> getLocalReminderPreview(long ruid, long fromTime, long toTime, int serverTimeZone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ruid);
                    _data.writeValue(fromTime);
                    _data.writeValue(toTime);
                    _data.writeValue(serverTimeZone);
                    mRemote.transact(TRANSACTION_getLocalReminderPreview_5, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKReminderPreview>) _reply.readValue(ScheduleService.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public long[] getLocalUnconfirm(long ruid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ruid);
                    mRemote.transact(TRANSACTION_getLocalUnconfirm_6, _data, _reply, 0);
                    _reply.readException();
                    return (long[]) _reply.readValue(ScheduleService.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<KKReminder> getLocalReminder(long[] rids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(rids);
                    mRemote.transact(TRANSACTION_getLocalReminder_7, _data, _reply, 0);
                    _reply.readException();
                    return (List<KKReminder>) _reply.readValue(ScheduleService.class.getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void modifyReminder(String transId, KKReminder reminder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(reminder);
                    mRemote.transact(TRANSACTION_modifyReminder_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setSetting(String transId, long ruid, int reminder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(ruid);
                    _data.writeValue(reminder);
                    mRemote.transact(TRANSACTION_setSetting_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void createReminder(String transId, KKReminder reminder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(reminder);
                    mRemote.transact(TRANSACTION_createReminder_10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void syncSummary(long ruid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(ruid);
                    mRemote.transact(TRANSACTION_syncSummary_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void confirmReminder(String transId, long rid, int confirm) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(transId);
                    _data.writeValue(rid);
                    _data.writeValue(confirm);
                    mRemote.transact(TRANSACTION_confirmReminder_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
