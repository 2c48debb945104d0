/*
 * Defines the message service as an abstract class of abstract methods and supplies CppProxy, its
 * implementation here, which forwards every call into native code through JNI. Each CppProxy holds
 * one native handle, which the constructor requires to be non-zero. Each method passes that handle
 * as the first argument of a private native method, followed by its own arguments in the same
 * order. Void methods give the caller nothing back, and value-returning methods pass on what the
 * native side returns, unchanged. The handle is handed to nativeDestroy once, by destroy or by
 * finalize, whichever runs first.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no state and no concrete methods. Adding an abstract method here also needs a matching
 * override and native declaration in CppProxy, or CppProxy stops compiling.
 */
public abstract class IMsgService {

    public abstract void SendMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, boolean hidden);
    public abstract void SendMsg2(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, ArrayList<StringPair> attaches, boolean b1);

    public abstract void GetMsg(String req, EConvType type, long convId, EMsgContentType contentType, long msgId, int ntrKey, int errCode);

    /**
     * nCount is a short, so a count held in an int above 32767 wraps when cast, for example 40000
     * becomes -25536 before it reaches native code.
     */
    public abstract void SyncMsgs(String reqId, EConvType type, short nCount, long targetId, long msgId, long atMsgId, int atKey);

    public abstract void LoadMsgs(String reqId, EConvType convType, long newId, long targetId, int convType2, EMsgLoadDirection direction, int findKey);

    public abstract void LoadMsgsWithAtt(String reqId, EConvType convType, long superId, long targetId, long msgId, int nWant, int ntrKey, EMsgLoadDirection direction, int errCode);

    public abstract void PreloadMsg(EConvType convType, long convId, int nkey, long msgId, EMsgLoadDirection direction);

    public abstract void ClearPreloadTargetIds(boolean clearConvIds, ArrayList<Long> contentType);

    public abstract void SendTransparentMsg(long targetId, String content, ArrayList<Long> subTypes);

    public abstract void SendTransferNotice(String btn, String uid, long msgId, int type, int val, int nkey);

    public abstract void ForwordMsg(String reqId, EConvType fromType, long fromId, long msgId, int subType, EConvType fromType2, long toId, String uid, boolean isHidden, EMsgContentType contentType);

    //清空会话消息
    public abstract int ClearConvMsgs(EConvType type, long superId);

    /**
     * Like ClearConvMsgs, this returns an int produced entirely by native code; the Java side
     * neither checks nor translates it, so callers must interpret it themselves.
     */
    public abstract int DeleteMsg(EConvType type, long superId, long subId, int msgState, boolean isSyncd);

    public abstract void RecallMsg(String btn, EConvType fromType, long fromId, long msgId, String uid);

    //上传下载

    public abstract void DownloadMsgAttachments(String btn, EConvType convType, long targetId, long msgId, String uid, int index, int total, long size, boolean thumb);

    public abstract void DownloadAttachments(String reqId, EConvType convType, long targetId, long msgId, EMsgContentType contentType, String url, String btn, int index, long size, boolean thumb);

    public abstract void CancelDownloadAttachments(String btn, boolean isAutoType);

    public abstract int SaveMsgAttachments(EConvType convType, long targetId, long msgId, ArrayList<Attachment> atts);

    public abstract ArrayList<Attachment> GetMsgAttachments(EConvType type, long convId, long msgId);

    public abstract String GetMsgExtData(EConvType type, long superId, long subId, String key);

    public abstract int SetMsgExtData(EConvType type, long superId, long subId, String key, String val);

    //存入新消息

    public abstract KookMsgDbDto CreateMsgDto(EConvType msgType, long subType);

    public abstract void SaveLocalMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> send);

    /**
     * Unlike the void request methods, this returns its list directly, so the calling thread waits
     * for the native call to finish.
     */
    public abstract ArrayList<KookMsgDbDto> SyncGetContinousMsgs(EConvType type, long convType, long msgId, int newId, EMsgLoadDirection direction, int column, boolean findKey);

    public abstract KookMsgDbDto SyncGetMsgBySrvId(EConvType type, long superId, long contentSubType, int ntrKey);

    public abstract boolean SyncUpdateMsg(EConvType convType, long targetId, long msgId, int flag, KookMsgDbDto dto);

    public abstract ArrayList<KookMsgDbDto> GetConvMsgListByType(EConvType convType, long convId, EMsgContentType contentType, long msgId, int count, EMsgLoadDirection direction, int pageSize, int status);

    //消息编辑

    public abstract void ModifyMsg(String reqeustId, EConvType convType, long targetId, long msgId, String newContent, ArrayList<AttachmentToSend> contentAttachs, int errCode);

    public abstract long GetNextTransparentMsgId();

    public abstract String GetNewTransId();

    public abstract ArrayList<KookMsgDbDto> GetConvMsgListByType2(EConvType convType, long convId, ArrayList<Integer> list, long msgId, int count, EMsgLoadDirection direction, int status, int version);

    public abstract void SetMsgStatus(String reqId, EConvType convType, long targetId, ArrayList<MsgReadInfo> msgReadInfos);

    public abstract void UnlockMsg(String reqId, EConvType type, long targetId, long msgId);

    public abstract void GetMsgStatus(String strReq, EConvType type, long targetId, EGetStatusType statusType, ArrayList<MsgReadNum> subRead);

    /**
     * Static and final, so it cannot be subclassed. Apart from the handle and the destroyed flag
     * it keeps no Java-side state, so all behaviour beyond passing arguments lives in native code.
     */
    public static final class CppProxy extends IMsgService
    {
        /**
         * Final and set only in the constructor, so it cannot change afterwards and is never zero.
         */
        public final long nativeRef;
        /**
         * Set to true by the first destroy call; nativeDestroy runs only while this flag was still
         * false, which limits it to one call.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected with a RuntimeException before the field is assigned, so
            // no proxy with a zero handle can exist.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Declared native, so its body lives in a loaded native library that finds the method by
         * class name, method name and signature. Renaming or moving this class or any native
         * method here breaks that binding. The parameter name shadows the field, which is why
         * destroy passes this.nativeRef explicitly.
         */
        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet is atomic: the first caller on any thread reads false and swaps in true,
            // and every later caller reads true. Example: destroy() followed by finalize() gives
            // one nativeDestroy call, because the second call reads true and skips it. The local
            // name shadows the field, hence this.destroyed.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs on the garbage collector's finalizer thread at an unspecified time, or not at all,
         * so it only backs up an explicit destroy. If the proxy is already destroyed, the flag
         * makes the native call here a no-op.
         */
        @Override
        @SuppressWarnings({"checkstyle:all", "varifier:all"})
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            // Reached only if destroy returns normally; it lets the superclass finalizer run after
            // the native release.
            super.finalize();
        }

        @Override
        public void SendMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, boolean hidden)
        {
            // The native function receives its arguments by position, so any reordering here must
            // be matched on the native side.
            native_SendMsg(this.nativeRef, dto, type, atts, ntrKey, hidden);
        }
        private native void native_SendMsg(long _nativeRef, KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, boolean hidden);

        @Override
        public void SendMsg2(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, ArrayList<StringPair> attaches, boolean b1)
        {
            // Same argument order as SendMsg up to ntrKey, then the StringPair list, then b1 where
            // SendMsg has hidden.
            native_SendMsg2(this.nativeRef, dto, type, atts, ntrKey, attaches, b1);
        }
        private native void native_SendMsg2(long _nativeRef, KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> atts, int ntrKey, ArrayList<StringPair> attaches, boolean b1);

        @Override
        public void GetMsg(String req, EConvType type, long convId, EMsgContentType contentType, long msgId, int ntrKey, int errCode)
        {
            native_GetMsg(this.nativeRef, req, type, convId, contentType, msgId, ntrKey, errCode);
        }
        private native void native_GetMsg(long _nativeRef, String req, EConvType type, long convId, EMsgContentType contentType, long msgId, int ntrKey, int errCode);

        @Override
        public void SyncMsgs(String reqId, EConvType type, short nCount, long targetId, long msgId, long atMsgId, int atKey)
        {
            // nCount crosses as a Java short, which arrives on the native side as a 16-bit jshort.
            native_SyncMsgs(this.nativeRef, reqId, type, nCount, targetId, msgId, atMsgId, atKey);
        }
        private native void native_SyncMsgs(long _nativeRef, String reqId, EConvType type, short nCount, long targetId, long msgId, long atMsgId, int atKey);

        @Override
        public void LoadMsgs(String reqId, EConvType convType, long newId, long targetId, int convType2, EMsgLoadDirection direction, int findKey)
        {
            // EConvType and EMsgLoadDirection are passed as object references, not as numbers, so
            // native code must read them as objects.
            native_LoadMsgs(this.nativeRef, reqId, convType, newId, targetId, convType2, direction, findKey);
        }
        private native void native_LoadMsgs(long _nativeRef, String reqId, EConvType convType, long newId, long targetId, int convType2, EMsgLoadDirection direction, int findKey);

        @Override
        public void LoadMsgsWithAtt(String reqId, EConvType convType, long superId, long targetId, long msgId, int nWant, int ntrKey, EMsgLoadDirection direction, int errCode)
        {
            // Nine arguments follow the handle. superId, targetId and msgId are all longs, so
            // swapping two of them would pass type checking; keep their order aligned with native
            // code.
            native_LoadMsgsWithAtt(this.nativeRef, reqId, convType, superId, targetId, msgId, nWant, ntrKey, direction, errCode);
        }
        private native void native_LoadMsgsWithAtt(long _nativeRef, String reqId, EConvType convType, long superId, long targetId, long msgId, int nWant, int ntrKey, EMsgLoadDirection direction, int errCode);

        @Override
        public void PreloadMsg(EConvType convType, long convId, int nkey, long msgId, EMsgLoadDirection direction)
        {
            // Unlike the load calls, this passes no request id, and nothing is returned.
            native_PreloadMsg(this.nativeRef, convType, convId, nkey, msgId, direction);
        }
        private native void native_PreloadMsg(long _nativeRef, EConvType convType, long convId, int nkey, long msgId, EMsgLoadDirection direction);

        @Override
        public void ClearPreloadTargetIds(boolean clearConvIds, ArrayList<Long> contentType)
        {
            // The list holds boxed Long objects, which native code must unbox itself.
            native_ClearPreloadTargetIds(this.nativeRef, clearConvIds, contentType);
        }
        private native void native_ClearPreloadTargetIds(long _nativeRef, boolean clearConvIds, ArrayList<Long> contentType);

        @Override
        public void SendTransparentMsg(long targetId, String content, ArrayList<Long> subTypes)
        {
            native_SendTransparentMsg(this.nativeRef, targetId, content, subTypes);
        }
        private native void native_SendTransparentMsg(long _nativeRef, long targetId, String content, ArrayList<Long> subTypes);

        @Override
        public void SendTransferNotice(String btn, String uid, long msgId, int type, int val, int nkey)
        {
            native_SendTransferNotice(this.nativeRef, btn, uid, msgId, type, val, nkey);
        }
        private native void native_SendTransferNotice(long _nativeRef, String btn, String uid, long msgId, int type, int val, int nkey);

        @Override
        public void ForwordMsg(String reqId, EConvType fromType, long fromId, long msgId, int subType, EConvType fromType2, long toId, String uid, boolean isHidden, EMsgContentType contentType)
        {
            // fromType and fromType2 share the EConvType type, so swapping them would pass type
            // checking yet change what native code receives.
            native_ForwordMsg(this.nativeRef, reqId, fromType, fromId, msgId, subType, fromType2, toId, uid, isHidden, contentType);
        }
        private native void native_ForwordMsg(long _nativeRef, String reqId, EConvType fromType, long fromId, long msgId, int subType, EConvType fromType2, long toId, String uid, boolean isHidden, EMsgContentType contentType);

        @Override
        public int ClearConvMsgs(EConvType type, long superId)
        {
            // The native int is returned as is, with no Java-side check.
            return native_ClearConvMsgs(this.nativeRef, type, superId);
        }
        private native int native_ClearConvMsgs(long _nativeRef, EConvType type, long superId);

        @Override
        public int DeleteMsg(EConvType type, long superId, long subId, int msgState, boolean isSyncd)
        {
            return native_DeleteMsg(this.nativeRef, type, superId, subId, msgState, isSyncd);
        }
        private native int native_DeleteMsg(long _nativeRef, EConvType type, long superId, long subId, int msgState, boolean isSyncd);

        @Override
        public void RecallMsg(String btn, EConvType fromType, long fromId, long msgId, String uid)
        {
            native_RecallMsg(this.nativeRef, btn, fromType, fromId, msgId, uid);
        }
        private native void native_RecallMsg(long _nativeRef, String btn, EConvType fromType, long fromId, long msgId, String uid);

        @Override
        public void DownloadMsgAttachments(String btn, EConvType convType, long targetId, long msgId, String uid, int index, int total, long size, boolean thumb)
        {
            // One of two download entry points: this one takes an index and a total, while
            // DownloadAttachments takes an index, a URL and an EMsgContentType but no total.
            native_DownloadMsgAttachments(this.nativeRef, btn, convType, targetId, msgId, uid, index, total, size, thumb);
        }
        private native void native_DownloadMsgAttachments(long _nativeRef, String btn, EConvType convType, long targetId, long msgId, String uid, int index, int total, long size, boolean thumb);

        @Override
        public void DownloadAttachments(String reqId, EConvType convType, long targetId, long msgId, EMsgContentType contentType, String url, String btn, int index, long size, boolean thumb)
        {
            native_DownloadAttachments(this.nativeRef, reqId, convType, targetId, msgId, contentType, url, btn, index, size, thumb);
        }
        private native void native_DownloadAttachments(long _nativeRef, String reqId, EConvType convType, long targetId, long msgId, EMsgContentType contentType, String url, String btn, int index, long size, boolean thumb);

        @Override
        public void CancelDownloadAttachments(String btn, boolean isAutoType)
        {
            // Takes only a String and a flag, with no conversation or message ids, so native code
            // decides from these two values alone what it cancels.
            native_CancelDownloadAttachments(this.nativeRef, btn, isAutoType);
        }
        private native void native_CancelDownloadAttachments(long _nativeRef, String btn, boolean isAutoType);

        @Override
        public int SaveMsgAttachments(EConvType convType, long targetId, long msgId, ArrayList<Attachment> atts)
        {
            return native_SaveMsgAttachments(this.nativeRef, convType, targetId, msgId, atts);
        }
        private native int native_SaveMsgAttachments(long _nativeRef, EConvType convType, long targetId, long msgId, ArrayList<Attachment> atts);

        @Override
        public ArrayList<Attachment> GetMsgAttachments(EConvType type, long convId, long msgId)
        {
            // The returned list is whatever native code builds, null included; the wrapper adds no
            // check or copy.
            return native_GetMsgAttachments(this.nativeRef, type, convId, msgId);
        }
        private native ArrayList<Attachment> native_GetMsgAttachments(long _nativeRef, EConvType type, long convId, long msgId);

        @Override
        public String GetMsgExtData(EConvType type, long superId, long subId, String key)
        {
            // A null String from native code reaches the caller unchanged.
            return native_GetMsgExtData(this.nativeRef, type, superId, subId, key);
        }
        private native String native_GetMsgExtData(long _nativeRef, EConvType type, long superId, long subId, String key);

        @Override
        public int SetMsgExtData(EConvType type, long superId, long subId, String key, String val)
        {
            // key and val cross as Java Strings, and the int status comes back unchanged.
            return native_SetMsgExtData(this.nativeRef, type, superId, subId, key, val);
        }
        private native int native_SetMsgExtData(long _nativeRef, EConvType type, long superId, long subId, String key, String val);

        @Override
        public KookMsgDbDto CreateMsgDto(EConvType msgType, long subType)
        {
            // The DTO is built by native code and returned without any Java-side initialisation.
            return native_CreateMsgDto(this.nativeRef, msgType, subType);
        }
        private native KookMsgDbDto native_CreateMsgDto(long _nativeRef, EConvType msgType, long subType);

        @Override
        public void SaveLocalMsg(KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> send)
        {
            native_SaveLocalMsg(this.nativeRef, dto, type, send);
        }
        private native void native_SaveLocalMsg(long _nativeRef, KookMsgDbDto dto, EConvType type, ArrayList<AttachmentToSend> send);

        @Override
        public ArrayList<KookMsgDbDto> SyncGetContinousMsgs(EConvType type, long convType, long msgId, int newId, EMsgLoadDirection direction, int column, boolean findKey)
        {
            return native_SyncGetContinousMsgs(this.nativeRef, type, convType, msgId, newId, direction, column, findKey);
        }
        private native ArrayList<KookMsgDbDto> native_SyncGetContinousMsgs(long _nativeRef, EConvType type, long convType, long msgId, int newId, EMsgLoadDirection direction, int column, boolean findKey);

        @Override
        public KookMsgDbDto SyncGetMsgBySrvId(EConvType type, long superId, long contentSubType, int ntrKey)
        {
            // Blocks until native code produces the DTO, then hands it to the caller unchecked.
            return native_SyncGetMsgBySrvId(this.nativeRef, type, superId, contentSubType, ntrKey);
        }
        private native KookMsgDbDto native_SyncGetMsgBySrvId(long _nativeRef, EConvType type, long superId, long contentSubType, int ntrKey);

        @Override
        public boolean SyncUpdateMsg(EConvType convType, long targetId, long msgId, int flag, KookMsgDbDto dto)
        {
            // The boolean result comes from native code; the DTO passed in goes across by
            // reference along with the int flag.
            return native_SyncUpdateMsg(this.nativeRef, convType, targetId, msgId, flag, dto);
        }
        private native boolean native_SyncUpdateMsg(long _nativeRef, EConvType convType, long targetId, long msgId, int flag, KookMsgDbDto dto);

        @Override
        public ArrayList<KookMsgDbDto> GetConvMsgListByType(EConvType convType, long convId, EMsgContentType contentType, long msgId, int count, EMsgLoadDirection direction, int pageSize, int status)
        {
            // count, pageSize and status are all ints, so swapping any two would pass type
            // checking; keep them aligned with the native signature.
            return native_GetConvMsgListByType(this.nativeRef, convType, convId, contentType, msgId, count, direction, pageSize, status);
        }
        private native ArrayList<KookMsgDbDto> native_GetConvMsgListByType(long _nativeRef, EConvType convType, long convId, EMsgContentType contentType, long msgId, int count, EMsgLoadDirection direction, int pageSize, int status);

        @Override
        public void ModifyMsg(String reqeustId, EConvType convType, long targetId, long msgId, String newContent, ArrayList<AttachmentToSend> contentAttachs, int errCode)
        {
            native_ModifyMsg(this.nativeRef, reqeustId, convType, targetId, msgId, newContent, contentAttachs, errCode);
        }
        private native void native_ModifyMsg(long _nativeRef, String reqeustId, EConvType convType, long targetId, long msgId, String newContent, ArrayList<AttachmentToSend> contentAttachs, int errCode);
        @Override
        public long GetNextTransparentMsgId() {
            // Takes nothing beyond the handle and returns the native long unchanged; GetNewTransId
            // below does the same with a String.
            return native_GetNextTransparentMsgId(this.nativeRef);
        }

        private native long native_GetNextTransparentMsgId(long _nativeRef);
        @Override
        public String GetNewTransId()
        {
            return native_GetNewTransId(this.nativeRef);
        }
        private native String native_GetNewTransId(long _nativeRef);

        @Override
        public ArrayList<KookMsgDbDto> GetConvMsgListByType2(EConvType convType, long convId, ArrayList<Integer> list, long msgId, int count, EMsgLoadDirection direction, int status, int version) {
            // Differs from GetConvMsgListByType in three ways: an ArrayList of boxed Integers
            // replaces the single EMsgContentType, there is no pageSize, and an int version comes
            // last.
            return native_GetConvMsgListByType2(this.nativeRef, convType, convId, list, msgId, count, direction, status, version);
        }

        private native ArrayList<KookMsgDbDto> native_GetConvMsgListByType2(long _nativeRef, EConvType convType, long convId, ArrayList<Integer> list, long msgId, int count, EMsgLoadDirection direction, int status, int version);

        @Override
        public void SetMsgStatus(String reqId, EConvType convType, long targetId, ArrayList<MsgReadInfo> msgReadInfos) {
            // The MsgReadInfo list goes across by reference, and this method returns no outcome.
            native_SetMsgStatus(this.nativeRef, reqId, convType, targetId, msgReadInfos);
        }

        private native void native_SetMsgStatus(long _nativeRef, String reqId, EConvType convType, long targetId, ArrayList<MsgReadInfo> msgReadInfos);

        @Override
        public void UnlockMsg(String reqId, EConvType type, long targetId, long msgId) {
            native_UnlockMsg(this.nativeRef, reqId, type, targetId, msgId);
        }

        private native void native_UnlockMsg(long _nativeRef, String reqId, EConvType type, long targetId, long msgId);

        @Override
        public void GetMsgStatus(String strReq, EConvType type, long targetId, EGetStatusType statusType, ArrayList<MsgReadNum> subRead) {
            // subRead is an input list passed by reference; nothing is returned here.
            native_GetMsgStatus(this.nativeRef, strReq, type, targetId, statusType, subRead);
        }

        private native void native_GetMsgStatus(long _nativeRef, String strReq, EConvType type, long targetId, EGetStatusType statusType, ArrayList<MsgReadNum> subRead);
    }
}
