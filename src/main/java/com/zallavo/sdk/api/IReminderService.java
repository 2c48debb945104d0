/*
 * Declares reminder operations as an abstract class, with the nested subclass CppProxy holding a
 * native handle and forwarding each override to a matching private native method with that handle
 * prepended. Requests that take a token and requestId return void, so nothing comes back on the
 * Java side. The GetLocal methods instead return lists or a ReminderAuth straight from the native
 * call. A CppProxy must be built from a nonzero handle, and its native side is released at most
 * once, by an explicit destroy() or by finalization, whichever comes first.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IReminderService {

    /**
     * CppProxy passes token and requestId through untouched; nothing in this class checks them or
     * matches a requestId to any reply.
     */
    public abstract void CreateReminder(String token, Reminder info, int requestId);

    public abstract void ModifyReminder(String token, Reminder info, int requestId);

    public abstract void ConfirmReminder(String token, long userId, int op, int requestId);

    public abstract void DeleteReminder(String token, long userId, int requestId);

    /**
     * sessionList is handed to the native call as the same ArrayList reference, and a null or
     * empty list is not checked in Java.
     */
    public abstract void GetReminder(String token, long userId, ArrayList<Long> sessionList, int requestId);

    public abstract void SetReminderSetting(String token, long id, int type, int requestId);

    public abstract void SetReminderAuth(String token, ReminderAuth auth, int requestId);

    public abstract void GetReminderAuth(String token, long userId, int requestId);

    /**
     * The only void request here with neither token nor requestId; it takes just the userId.
     */
    public abstract void SyncReminderSummary(long userId);

    /**
     * Returns its list directly rather than void; ts, events and flag go through as raw numbers
     * with no range check in Java.
     */
    public abstract ArrayList<ReminderPreview> GetLocalReminderPreview(long userId, long ts, long events, int flag);

    public abstract ArrayList<Reminder> GetLocalReminder(ArrayList<Long> sessionList);

    public abstract ArrayList<Long> GetLocalUnconfirmReminder(long userId);

    public abstract ReminderAuth GetLocalReminderAuth(long userId);

    public static final class CppProxy extends IReminderService
    {
        /**
         * Final, kept nonzero by the constructor's check, and passed as the first argument of
         * every native call.
         */
        public final long nativeRef;
        /**
         * Set to true by the first destroy(); being atomic lets a destroy() from user code and one
         * from finalize() agree on which releases the handle.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejecting zero here means no proxy can exist with a zero handle, so the forwarding
            // methods carry no check of their own.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous value, so only the first caller sees false and calls
            // nativeDestroy; a later destroy(), for example from finalize() after an explicit
            // call, does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Frees the native object on collection if destroy() was never called; after an
            // explicit destroy() the flag makes this a no-op.
            destroy();
            super.finalize();
        }

        @Override
        public void CreateReminder(String token, Reminder info, int requestId)
        {
            // Like every override below, this only prepends nativeRef and forwards the arguments
            // unchanged to the private native method declared next to it.
            native_CreateReminder(this.nativeRef, token, info, requestId);
        }
        private native void native_CreateReminder(long _nativeRef, String token, Reminder info, int requestId);

        @Override
        public void ModifyReminder(String token, Reminder info, int requestId)
        {
            native_ModifyReminder(this.nativeRef, token, info, requestId);
        }
        private native void native_ModifyReminder(long _nativeRef, String token, Reminder info, int requestId);

        @Override
        public void ConfirmReminder(String token, long userId, int op, int requestId)
        {
            native_ConfirmReminder(this.nativeRef, token, userId, op, requestId);
        }
        private native void native_ConfirmReminder(long _nativeRef, String token, long userId, int op, int requestId);

        @Override
        public void DeleteReminder(String token, long userId, int requestId)
        {
            native_DeleteReminder(this.nativeRef, token, userId, requestId);
        }
        private native void native_DeleteReminder(long _nativeRef, String token, long userId, int requestId);

        @Override
        public void GetReminder(String token, long userId, ArrayList<Long> sessionList, int requestId)
        {
            native_GetReminder(this.nativeRef, token, userId, sessionList, requestId);
        }
        private native void native_GetReminder(long _nativeRef, String token, long userId, ArrayList<Long> sessionList, int requestId);

        @Override
        public void SetReminderSetting(String token, long id, int type, int requestId)
        {
            native_SetReminderSetting(this.nativeRef, token, id, type, requestId);
        }
        private native void native_SetReminderSetting(long _nativeRef, String token, long id, int type, int requestId);

        @Override
        public void SetReminderAuth(String token, ReminderAuth auth, int requestId)
        {
            native_SetReminderAuth(this.nativeRef, token, auth, requestId);
        }
        private native void native_SetReminderAuth(long _nativeRef, String token, ReminderAuth auth, int requestId);

        @Override
        public void GetReminderAuth(String token, long userId, int requestId)
        {
            native_GetReminderAuth(this.nativeRef, token, userId, requestId);
        }
        private native void native_GetReminderAuth(long _nativeRef, String token, long userId, int requestId);

        @Override
        public void SyncReminderSummary(long userId)
        {
            native_SyncReminderSummary(this.nativeRef, userId);
        }
        private native void native_SyncReminderSummary(long _nativeRef, long userId);

        @Override
        public ArrayList<ReminderPreview> GetLocalReminderPreview(long userId, long ts, long events, int flag)
        {
            return native_GetLocalReminderPreview(this.nativeRef, userId, ts, events, flag);
        }
        private native ArrayList<ReminderPreview> native_GetLocalReminderPreview(long _nativeRef, long userId, long ts, long events, int flag);

        @Override
        public ArrayList<Reminder> GetLocalReminder(ArrayList<Long> reminderIds)
        {
            return native_GetLocalReminder(this.nativeRef, reminderIds);
        }
        private native ArrayList<Reminder> native_GetLocalReminder(long _nativeRef, ArrayList<Long> reminderIds);

        @Override
        public ArrayList<Long> GetLocalUnconfirmReminder(long userId)
        {
            return native_GetLocalUnconfirmReminder(this.nativeRef, userId);
        }
        private native ArrayList<Long> native_GetLocalUnconfirmReminder(long _nativeRef, long userId);

        @Override
        public ReminderAuth GetLocalReminderAuth(long userId)
        {
            return native_GetLocalReminderAuth(this.nativeRef, userId);
        }
        private native ReminderAuth native_GetLocalReminderAuth(long _nativeRef, long userId);
    }
}
