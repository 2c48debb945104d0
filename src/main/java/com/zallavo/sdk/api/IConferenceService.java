/*
 * Declares the conference operations abstractly and provides CppProxy, a subclass that wraps a
 * native handle and forwards every operation to a matching private native method. A caller builds
 * the proxy around a nonzero handle and calls operations on it. It may call destroy to release the
 * native object; otherwise finalize does so when the object is collected. Each forward passes
 * nativeRef first, then the caller's arguments in their original order, and returns the native
 * result unchanged. Six of the seven void requests carry an is_local flag; Create does not.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IConferenceService {

    public static final class CppProxy extends IConferenceService
    {
        /**
         * Handle to the native object. It is final and nonzero for every constructed proxy, and it
         * is passed as the first argument of each native call.
         */
        public final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy, so the release runs at most once per
         * proxy.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Refuses zero before assigning, so a proxy never holds a zero handle: new CppProxy(0)
            // throws RuntimeException, while new CppProxy(7) keeps 7.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet swaps in true and returns the previous value atomically. Among repeated or
            // concurrent destroy calls, including the one from finalize, only the first sees false
            // and frees the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Lets collection free a proxy that was never destroyed; after an explicit destroy,
            // this call does nothing but reach super.finalize.
            destroy();
            super.finalize();
        }

        @Override
        public void Action(String ro, String actionType, ArrayList<StringPair> items, boolean is_local, int msgid)
        {
            // items is handed over as the same ArrayList of StringPair, and the Java side neither
            // copies nor checks it, so a null or empty list reaches native code as given.
            native_Action(this.nativeRef, ro, actionType, items, is_local, msgid);
        }
        private native void native_Action(long _nativeRef, String ro, String actionType, ArrayList<StringPair> items, boolean is_local, int msgid);

        @Override
        public void Get(String ro, String algoid, boolean is_local, int msgid)
        {
            native_Get(this.nativeRef, ro, algoid, is_local, msgid);
        }
        private native void native_Get(long _nativeRef, String ro, String algoid, boolean is_local, int msgid);

        @Override
        public void Create(String title, String conv_id, long group_id, ArrayList<Long> uids, boolean need_voice, boolean need_video, int msgid)
        {
            // group_id is a long and uids a list of boxed Long values, and both pass through
            // without checks.
            native_Create(this.nativeRef, title, conv_id, group_id, uids, need_voice, need_video, msgid);
        }
        private native void native_Create(long _nativeRef, String title, String conv_id, long group_id, ArrayList<Long> uids, boolean need_voice, boolean need_video, int msgid);

        @Override
        public void Invite(String ro, String conv_id, ArrayList<Long> uids, boolean is_local, int msgid)
        {
            native_Invite(this.nativeRef, ro, conv_id, uids, is_local, msgid);
        }
        private native void native_Invite(long _nativeRef, String ro, String conv_id, ArrayList<Long> uids, boolean is_local, int msgid);

        @Override
        public void GetMyConference(String ro, boolean is_local, int msgid)
        {
            native_GetMyConference(this.nativeRef, ro, is_local, msgid);
        }
        private native void native_GetMyConference(long _nativeRef, String ro, boolean is_local, int msgid);

        @Override
        public void Ping(String algoid, String resourceid, boolean is_local, int msgid)
        {
            native_Ping(this.nativeRef, algoid, resourceid, is_local, msgid);
        }
        private native void native_Ping(long _nativeRef, String algoid, String resourceid, boolean is_local, int msgid);

        @Override
        public void GetToken(String ro, String room_id, String algoid, String room_token, int conf_type, boolean is_local, int msgid)
        {
            native_GetToken(this.nativeRef, ro, room_id, algoid, room_token, conf_type, is_local, msgid);
        }
        private native void native_GetToken(long _nativeRef, String ro, String room_id, String algoid, String room_token, int conf_type, boolean is_local, int msgid);

        @Override
        public void SetLocalRefuseAction(ConferenceRefuseAction action)
        {
            native_SetLocalRefuseAction(this.nativeRef, action);
        }
        private native void native_SetLocalRefuseAction(long _nativeRef, ConferenceRefuseAction action);

        @Override
        public ConferenceRefuseAction GetLocalRefuseAction()
        {
            // There is no null check or default here: the caller gets exactly what the native call
            // returns.
            return native_GetLocalRefuseAction(this.nativeRef);
        }
        private native ConferenceRefuseAction native_GetLocalRefuseAction(long _nativeRef);

        @Override
        public void ClearLocalRefuseAction()
        {
            native_ClearLocalRefuseAction(this.nativeRef);
        }
        private native void native_ClearLocalRefuseAction(long _nativeRef);
    }

    public abstract void Action(String token, String algoid, ArrayList<StringPair> operates, boolean is_local, int retCode);

    public abstract void Get(String token, String conf_id, boolean is_local, int retCode);

    public abstract void Create(String title, String group_id, long modle, ArrayList<Long> uids, boolean need_voice, boolean need_video, int retCode);

    public abstract void Invite(String token, String algoid, ArrayList<Long> uids, boolean is_local, int retCode);

    public abstract void GetMyConference(String token, boolean is_local, int retCode);

    public abstract void Ping(String token, String algoid, boolean is_local, int retCode);

    public abstract void GetToken(String token, String conf_id, String room_id, String room_token, int room_port, boolean is_local, int retCode);

    public abstract void SetLocalRefuseAction(ConferenceRefuseAction action);

    public abstract ConferenceRefuseAction GetLocalRefuseAction();

    public abstract void ClearLocalRefuseAction();
}
