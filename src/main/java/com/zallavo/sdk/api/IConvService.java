/*
 * Declares the conversation operations abstractly and provides CppProxy, which wraps a native
 * handle. Each proxy method forwards its call to a private native method, with that handle first
 * and the other arguments in order. The proxy is built around a nonzero handle, and destroy
 * releases the native object at most once; finalize calls destroy on collection. The methods split
 * into void updates and requests, covering drafts, sticky, notify and subscribe flags, chat info,
 * syncing, conversation edits and unread filters. The Query methods return a value straight from
 * native code, and the per-chat setting reads take only a chat_type.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IConvService {

    public static final class CppProxy extends IConvService
    {
        /**
         * Native handle, checked nonzero in the constructor and passed first to every native call.
         */
        public final long nativeRef;
        /**
         * Flipped to true by the first destroy; its previous value decides whether nativeDestroy
         * runs.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle throws RuntimeException before assignment, so new CppProxy(0) fails
            // while new CppProxy(5) stores 5.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet is atomic, so if two threads destroy at once, or destroy is followed by
            // finalize, only the caller that reads false frees the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native object at collection if destroy was never called; otherwise destroy
            // returns without effect.
            destroy();
            super.finalize();
        }

        @Override
        public void UpdateDraft(String draft, long chat_type, String chat_id)
        {
            // Takes draft, chat_type and chat_id, while QueryDraftFromDB takes only chat_type; all
            // arguments cross unchanged.
            native_UpdateDraft(this.nativeRef, draft, chat_type, chat_id);
        }
        private native void native_UpdateDraft(long _nativeRef, String draft, long chat_type, String chat_id);

        @Override
        public String QueryDraftFromDB(long chat_type)
        {
            // Returns the native String as is; the Java side adds no null check or empty default.
            return native_QueryDraftFromDB(this.nativeRef, chat_type);
        }
        private native String native_QueryDraftFromDB(long _nativeRef, long chat_type);

        @Override
        public void UpdateIsSticky(String ro, long chat_type, boolean sticky)
        {
            // Each of the three Update setters takes ro, chat_type and a boolean, and each has a
            // matching Query read that takes only chat_type. This proxy keeps no cache between
            // them, so every read goes to native code.
            native_UpdateIsSticky(this.nativeRef, ro, chat_type, sticky);
        }
        private native void native_UpdateIsSticky(long _nativeRef, String ro, long chat_type, boolean sticky);

        @Override
        public boolean QueryIsStickyFromDB(long chat_type)
        {
            return native_QueryIsStickyFromDB(this.nativeRef, chat_type);
        }
        private native boolean native_QueryIsStickyFromDB(long _nativeRef, long chat_type);

        @Override
        public long QueryStickyTimeFromDB(long chat_type)
        {
            // Returns a long, unlike the boolean sticky flag read, with no conversion on the Java
            // side.
            return native_QueryStickyTimeFromDB(this.nativeRef, chat_type);
        }
        private native long native_QueryStickyTimeFromDB(long _nativeRef, long chat_type);

        @Override
        public void UpdateEnableNotify(String ro, long chat_type, boolean notify)
        {
            native_UpdateEnableNotify(this.nativeRef, ro, chat_type, notify);
        }
        private native void native_UpdateEnableNotify(long _nativeRef, String ro, long chat_type, boolean notify);

        @Override
        public boolean QueryEnableNotifyFromDB(long chat_type)
        {
            return native_QueryEnableNotifyFromDB(this.nativeRef, chat_type);
        }
        private native boolean native_QueryEnableNotifyFromDB(long _nativeRef, long chat_type);

        @Override
        public void UpdateEnableSubscribe(String ro, long chat_type, boolean subscribe)
        {
            native_UpdateEnableSubscribe(this.nativeRef, ro, chat_type, subscribe);
        }
        private native void native_UpdateEnableSubscribe(long _nativeRef, String ro, long chat_type, boolean subscribe);

        @Override
        public boolean QueryEnableSubscribeFromDB(long chat_type)
        {
            return native_QueryEnableSubscribeFromDB(this.nativeRef, chat_type);
        }
        private native boolean native_QueryEnableSubscribeFromDB(long _nativeRef, long chat_type);

        @Override
        public void GetChatInfo(String domain_id, long chat_type)
        {
            // This call returns nothing; QueryChatInfoFromDB is the method that returns a
            // ChatInfo.
            native_GetChatInfo(this.nativeRef, domain_id, chat_type);
        }
        private native void native_GetChatInfo(long _nativeRef, String domain_id, long chat_type);

        @Override
        public ChatInfo QueryChatInfoFromDB(long chat_type)
        {
            return native_QueryChatInfoFromDB(this.nativeRef, chat_type);
        }
        private native ChatInfo native_QueryChatInfoFromDB(long _nativeRef, long chat_type);

        @Override
        public void PreloadMsgs(long conv_id, EConvType ConvType, int msgSeq)
        {
            // conv_id is a long, ConvType an enum value and msgSeq an int, and all three pass
            // through without checks.
            native_PreloadMsgs(this.nativeRef, conv_id, ConvType, msgSeq);
        }
        private native void native_PreloadMsgs(long _nativeRef, long conv_id, EConvType ConvType, int msgSeq);

        @Override
        public void SyncConversations()
        {
            native_SyncConversations(this.nativeRef);
        }
        private native void native_SyncConversations(long _nativeRef);

        @Override
        public void InsertConversation(ConvDto struct)
        {
            // The ConvDto is handed over as the same reference. Insert and Update take one whole
            // struct, while UpdateConversationWithMask adds an int updateMask alongside it.
            native_InsertConversation(this.nativeRef, struct);
        }
        private native void native_InsertConversation(long _nativeRef, ConvDto struct);

        @Override
        public void DeleteConversation(long convId, EConvType convType)
        {
            // Delete and Clear both take a convId plus an EConvType, the same pair
            // QueryConversation takes.
            native_DeleteConversation(this.nativeRef, convId, convType);
        }
        private native void native_DeleteConversation(long _nativeRef, long convId, EConvType convType);

        @Override
        public void DeleteAllConversations()
        {
            native_DeleteAllConversations(this.nativeRef);
        }
        private native void native_DeleteAllConversations(long _nativeRef);

        @Override
        public void ClearConversation(long convId, EConvType convType)
        {
            native_ClearConversation(this.nativeRef, convId, convType);
        }
        private native void native_ClearConversation(long _nativeRef, long convId, EConvType convType);

        @Override
        public void UpdateConversation(ConvDto struct)
        {
            native_UpdateConversation(this.nativeRef, struct);
        }
        private native void native_UpdateConversation(long _nativeRef, ConvDto struct);

        @Override
        public void UpdateConversationWithMask(ConvDto struct, int updateMask)
        {
            native_UpdateConversationWithMask(this.nativeRef, struct, updateMask);
        }
        private native void native_UpdateConversationWithMask(long _nativeRef, ConvDto struct, int updateMask);

        @Override
        public void RegisterUnreadFilter(long conv_id)
        {
            // Register and Unregister take only conv_id. This proxy keeps no record of registered
            // ids, so pairing the two calls is up to the caller.
            native_RegisterUnreadFilter(this.nativeRef, conv_id);
        }
        private native void native_RegisterUnreadFilter(long _nativeRef, long conv_id);

        @Override
        public void UnregisterUnreadFilter(long conv_id)
        {
            native_UnregisterUnreadFilter(this.nativeRef, conv_id);
        }
        private native void native_UnregisterUnreadFilter(long _nativeRef, long conv_id);

        @Override
        public ConvDto QueryConversation(long convId, EConvType convType)
        {
            // Returns the native ConvDto unchanged, with no null check here.
            return native_QueryConversation(this.nativeRef, convId, convType);
        }
        private native ConvDto native_QueryConversation(long _nativeRef, long convId, EConvType convType);

        @Override
        public ArrayList<ConvDto> QueryAllConversations()
        {
            return native_QueryAllConversations(this.nativeRef);
        }
        private native ArrayList<ConvDto> native_QueryAllConversations(long _nativeRef);

        @Override
        public ArrayList<ConvDto> QueryConversations(long offset, long timestamp, int cnt)
        {
            // offset and timestamp are longs and cnt is an int. The returned ArrayList comes
            // straight from native code, with no trimming or sorting on the Java side.
            return native_QueryConversations(this.nativeRef, offset, timestamp, cnt);
        }
        private native ArrayList<ConvDto> native_QueryConversations(long _nativeRef, long offset, long timestamp, int cnt);
    }

    public abstract void UpdateDraft(String draft, long chat_type, String chat_id);

    public abstract String QueryDraftFromDB(long chat_type);

    public abstract void UpdateIsSticky(String ro, long chat_type, boolean sticky);

    public abstract boolean QueryIsStickyFromDB(long chat_type);

    public abstract long QueryStickyTimeFromDB(long chat_type);

    public abstract void UpdateEnableNotify(String ro, long chat_type, boolean notify);

    public abstract boolean QueryEnableNotifyFromDB(long chat_type);

    public abstract void UpdateEnableSubscribe(String ro, long chat_type, boolean subscribe);

    public abstract boolean QueryEnableSubscribeFromDB(long chat_type);

    public abstract void GetChatInfo(String domainId, long chat_type);

    public abstract ChatInfo QueryChatInfoFromDB(long chat_type);

    public abstract void PreloadMsgs(long conv_id, EConvType ConvType, int msgSeq);

    public abstract void SyncConversations();

    public abstract void InsertConversation(ConvDto struct);

    public abstract void DeleteConversation(long convId, EConvType convType);

    public abstract void DeleteAllConversations();

    public abstract void ClearConversation(long convId, EConvType convType);

    public abstract void UpdateConversation(ConvDto struct);

    public abstract void UpdateConversationWithMask(ConvDto struct, int updateMask);

    public abstract void RegisterUnreadFilter(long conv_id);

    public abstract void UnregisterUnreadFilter(long conv_id);

    public abstract ConvDto QueryConversation(long convId, EConvType convType);

    public abstract ArrayList<ConvDto> QueryAllConversations();

    public abstract ArrayList<ConvDto> QueryConversations(long offset, long timestamp, int cnt);
}
