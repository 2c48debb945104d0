/*
 * Exposes the misc module of the SDK as a Java API whose single concrete implementation, CppProxy,
 * forwards every call to native code through JNI using a stored native handle. Methods fall into
 * two shapes. Methods that return a value, mostly named GetLocal..., Is..., Has..., plus the
 * encryption helpers, deliver their answer directly from the native call. Void methods that take a
 * request id as their first argument have a counterpart of the same name with an On prefix in
 * IMiscCallBack that receives a request id and a success flag. The proxy's handle is released
 * exactly once through destroy, which finalize also calls.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract so that callers program against this type while CppProxy supplies the native-backed
 * behaviour.
 */
public abstract class IMiscService {

    public abstract int GetSrvTime();

    public abstract int GetCloudId();

    public abstract ArrayList<Integer> GetConnectedCloudId();

    /**
     * Returns a boolean directly instead of going through a request id; the companion
     * SetConnectedCloudIdReaded also reports its outcome as a boolean.
     */
    public abstract boolean HasNewConnectedCloudId();

    public abstract boolean SetConnectedCloudIdReaded();

    /**
     * Fire-and-forget from Java's view: nothing is returned here, and the success flag and
     * response data string arrive in IMiscCallBack.OnHttpRequest under the same request id.
     */
    public abstract void HttpRequest(String request_id, String url, ArrayList<String> headers, String data, int cloud_id);

    public abstract void GetPreviewToken(String request_id, String md5, int cloud_id);

    public abstract void DeleteCacheFile();

    /**
     * Like HasNewConnectedCloudId, this is read through one method and cleared through another
     * (ClearNewToCloud), each returning a boolean.
     */
    public abstract boolean IsNewToCloud();

    public abstract boolean ClearNewToCloud();

    public abstract CloudCluster GetLocalCloudCluster();

    public abstract int GetLocalUserCloudId(long uid);

    public abstract String GetAddrConf();

    /**
     * Both the input and the key are Java strings; their encoding is decided on the native side.
     * RsaDecrypt has the same signature.
     */
    public abstract String RsaEncrypt(String src, String key);

    public abstract String RsaDecrypt(String src, String key);

    /**
     * AddCommonApp, DeleteCommonApp and SetCommonApp share one argument shape: request id, a list
     * of app ids and a client type. Each has its own On... handler carrying an error code and
     * message.
     */
    public abstract void AddCommonApp(String request_id, ArrayList<Long> app_ids, int client_type);

    public abstract void DeleteCommonApp(String request_id, ArrayList<Long> app_ids, int client_type);

    public abstract void SetCommonApp(String request_id, ArrayList<Long> app_ids, int client_type);

    public abstract void SetNoticeReaded(String request_id, long corp_id, long notice_id, String extra_data);

    public abstract void GetCloudConnectionUserList(String request_id, int cloud_id, int client_type);

    public abstract void GetCloudConnectionList(String request_id, int client_type);

    /**
     * The GetLocal... readers return their data synchronously. The request-based
     * GetCloudConnectionList and GetCloudConnectionUserList deliver theirs only through callbacks.
     */
    public abstract ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(int cloud_id);

    public abstract ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(int cloud_id);

    public abstract ArrayList<CloudConnection> GetLocalCloudConnectionList();

    public abstract CloudConnection GetLocalCloudConnection(int cloud_id);

    public abstract ArrayList<Integer> GetLocalPeerCloudIds(long peer_uid);

    public abstract String GetLocalMainTabList();

    public abstract ArrayList<MainTabOrder> GetLocalMainTabOrder();

    /**
     * The only local writer in this group; it takes the same MainTabOrder list type that
     * GetLocalMainTabOrder returns.
     */
    public abstract void UpdateLocalMainTabOrder(ArrayList<MainTabOrder> orders);

    public abstract int GetMySecurityLevel();

    public abstract boolean IsSecurityControlOpen();

    /**
     * AcTreeBuild takes a word list and returns nothing, while AcTreeCheck takes content and
     * returns a string list. Any state between them lives behind the native handle.
     */
    public abstract void AcTreeBuild(ArrayList<String> vct_word);

    public abstract ArrayList<String> AcTreeCheck(String content);

    public abstract String PreprocessUrl(String url);

    public abstract void UpdateSensitive(String context);

    public abstract void ReportSensitive(String module_id, String context);

    /**
     * Returns a String even though the name reads like a yes or no question; the returned text is
     * interpreted by the caller.
     */
    public abstract String IsCloudGroup(long group_id);

    public abstract String GetLocalCloudGroupErrCode(long group_id);

    public abstract String GetLocalCloudUserErrCode(long user_id);

    public abstract int GetTargetCloudId(long peer_uid);

    public abstract void GetSsoUrl(String request_id, long cloud_corp_id, String app_id, int cloud_id);

    public abstract void SetCloudClusterCorpReaded(long corp_id);

    /**
     * StickMsg, CancelStickMsg and GetStickMsg address a conversation by EConvType plus conv_id
     * and route to a cloud via cloud_id. HasLocalStickMsg and GetLocalStickMsg read the same
     * conversation key synchronously and take no cloud_id.
     */
    public abstract void StickMsg(String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id);

    public abstract void CancelStickMsg(String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id);

    public abstract void GetStickMsg(String request_id, EConvType conv_type, long conv_id, int cloud_id);

    public abstract boolean HasLocalStickMsg(EConvType conv_type, long conv_id);

    public abstract ArrayList<StickMsgInfo> GetLocalStickMsg(EConvType conv_type, long conv_id);

    /**
     * The local senior-executive readers return values directly, while the request methods below
     * report through the matching On... handlers in IMiscCallBack.
     */
    public abstract SeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long corp_id);

    public abstract long GetLocalSeniorExecutiveSetting();

    public abstract void GetSeniorExecutiveInfo(String request_id, long corp_id, int cloud_id);

    public abstract void GetSeniorExecutiveSetting(String request_id, int cloud_id);

    /**
     * Takes two independent id lists, one for users and one for groups, in that order. Passing
     * them swapped compiles, because both are ArrayList<Long>.
     */
    public abstract void UpdateMySeniorExecutiveInfo(String request_id, ArrayList<Long> officer_user_ids, ArrayList<Long> officer_group_ids, int cloud_id);

    public abstract void UpdateSeniorExecutiveSetting(String request_id, long setting, int cloud_id);

    public abstract void ApplySeniorExecutiveWhiteList(String request_id, long warehouse_id, String admin_info, int cloud_id);

    public abstract void CancelSeniorExecutiveWhiteList(String request_id, long warehouse_id, int cloud_id);

    public abstract void SetSeniorExecutiveWhiteList(String request_id, long senior_executive_user_id, int cloud_id);

    public abstract long GetLocalUserCorpId(long uid);


    public abstract void GetCloudCluster(String request_id, int cloud_id);

    public abstract String GetLocalAppList();

    public abstract void GetMainTabList(String request_id, int client_type);

    public abstract void GetAppList(String request_id, int client_type);

    /**
     * JNI-backed implementation. Each public method passes nativeRef as the first argument to a
     * private native method of the same name prefixed with native_, with the remaining arguments
     * in the same order.
     */
    public static final class CppProxy extends IMiscService {
        /**
         * Opaque handle to the native object, stored as a plain long. Java never interprets it; it
         * only hands it back to native methods.
         */
        public final long nativeRef;
        /**
         * Guards the release of nativeRef so that the native destroy runs at most once across
         * explicit calls, finalization and concurrent callers.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected with a RuntimeException, so every constructed proxy holds a
         * non-zero nativeRef for its whole life; the field is final.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet is atomic. The first caller sees false, flips the flag to true and calls
         * nativeDestroy. Every later caller, including finalize after an explicit destroy, sees
         * true and skips it.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * Runs destroy before the superclass finalizer, so the native object is released even if
         * the owner never called destroy. Because of the destroyed flag, it is a no-op when
         * destroy already ran.
         */
        @Override
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * The wrappers from here on are thin: they add no checks or conversions and return
         * whatever the native method returns.
         */
        public int GetSrvTime() {
            return native_GetSrvTime(this.nativeRef);
        }

        private native int native_GetSrvTime(long _nativeRef);

        public int GetCloudId() {
            return native_GetCloudId(this.nativeRef);
        }

        private native int native_GetCloudId(long _nativeRef);

        public ArrayList<Integer> GetConnectedCloudId() {
            return native_GetConnectedCloudId(this.nativeRef);
        }

        private native ArrayList<Integer> native_GetConnectedCloudId(long _nativeRef);

        public boolean HasNewConnectedCloudId() {
            return native_HasNewConnectedCloudId(this.nativeRef);
        }

        private native boolean native_HasNewConnectedCloudId(long _nativeRef);

        public boolean SetConnectedCloudIdReaded() {
            return native_SetConnectedCloudIdReaded(this.nativeRef);
        }

        private native boolean native_SetConnectedCloudIdReaded(long _nativeRef);

        /**
         * Request-style wrappers return void and pass the request id through unchanged to native
         * code, keeping the Java side free of any per-request state.
         */
        public void HttpRequest(String request_id, String url, ArrayList<String> headers, String data, int cloud_id) {
            native_HttpRequest(this.nativeRef, request_id, url, headers, data, cloud_id);
        }

        public void GetPreviewToken(String request_id, String md5, int cloud_id) {
            native_GetPreviewToken(this.nativeRef, request_id, md5, cloud_id);
        }

        public void DeleteCacheFile() {
            native_DeleteCacheFile(this.nativeRef);
        }

        public boolean IsNewToCloud() {
            return native_IsNewToCloud(this.nativeRef);
        }

        public boolean ClearNewToCloud() {
            return native_ClearNewToCloud(this.nativeRef);
        }

        public CloudCluster GetLocalCloudCluster() {
            return native_GetLocalCloudCluster(this.nativeRef);
        }

        public int GetLocalUserCloudId(long uid) {
            return native_GetLocalUserCloudId(this.nativeRef, uid);
        }

        public String GetAddrConf() {
            return native_GetAddrConf(this.nativeRef);
        }

        public String RsaEncrypt(String src, String key) {
            return native_RsaEncrypt(this.nativeRef, src, key);
        }

        public String RsaDecrypt(String src, String key) {
            return native_RsaDecrypt(this.nativeRef, src, key);
        }

        public void AddCommonApp(String request_id, ArrayList<Long> app_ids, int client_type) {
            native_AddCommonApp(this.nativeRef, request_id, app_ids, client_type);
        }

        public void DeleteCommonApp(String request_id, ArrayList<Long> app_ids, int client_type) {
            native_DeleteCommonApp(this.nativeRef, request_id, app_ids, client_type);
        }

        public void SetCommonApp(String request_id, ArrayList<Long> app_ids, int client_type) {
            native_SetCommonApp(this.nativeRef, request_id, app_ids, client_type);
        }

        public void SetNoticeReaded(String request_id, long corp_id, long notice_id, String extra_data) {
            native_SetNoticeReaded(this.nativeRef, request_id, corp_id, notice_id, extra_data);
        }

        public void GetCloudConnectionUserList(String request_id, int cloud_id, int client_type) {
            native_GetCloudConnectionUserList(this.nativeRef, request_id, cloud_id, client_type);
        }

        public void GetCloudConnectionList(String request_id, int client_type) {
            native_GetCloudConnectionList(this.nativeRef, request_id, client_type);
        }

        public ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(int cloud_id) {
            return native_GetLocalCloudConnectionLocalUserList(this.nativeRef, cloud_id);
        }

        public ArrayList<ShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(int cloud_id) {
            return native_GetLocalCloudConnectionPeerUserList(this.nativeRef, cloud_id);
        }

        public ArrayList<CloudConnection> GetLocalCloudConnectionList() {
            return native_GetLocalCloudConnectionList(this.nativeRef);
        }

        public CloudConnection GetLocalCloudConnection(int cloud_id) {
            return native_GetLocalCloudConnection(this.nativeRef, cloud_id);
        }

        public ArrayList<Integer> GetLocalPeerCloudIds(long peer_uid) {
            return native_GetLocalPeerCloudIds(this.nativeRef, peer_uid);
        }

        public String GetLocalMainTabList() {
            return native_GetLocalMainTabList(this.nativeRef);
        }

        public ArrayList<MainTabOrder> GetLocalMainTabOrder() {
            return native_GetLocalMainTabOrder(this.nativeRef);
        }

        public void UpdateLocalMainTabOrder(ArrayList<MainTabOrder> orders) {
            native_UpdateLocalMainTabOrder(this.nativeRef, orders);
        }

        public int GetMySecurityLevel() {
            return native_GetMySecurityLevel(this.nativeRef);
        }

        public boolean IsSecurityControlOpen() {
            return native_IsSecurityControlOpen(this.nativeRef);
        }

        /**
         * Argument lists and strings cross the JNI boundary as Java objects; the conversion to
         * native types happens inside the native implementation.
         */
        public void AcTreeBuild(ArrayList<String> vct_word) {
            native_AcTreeBuild(this.nativeRef, vct_word);
        }

        public ArrayList<String> AcTreeCheck(String content) {
            return native_AcTreeCheck(this.nativeRef, content);
        }

        public String PreprocessUrl(String url) {
            return native_PreprocessUrl(this.nativeRef, url);
        }

        public void UpdateSensitive(String context) {
            native_UpdateSensitive(this.nativeRef, context);
        }

        public void ReportSensitive(String module_id, String context) {
            native_ReportSensitive(this.nativeRef, module_id, context);
        }

        public String IsCloudGroup(long group_id) {
            return native_IsCloudGroup(this.nativeRef, group_id);
        }

        public String GetLocalCloudGroupErrCode(long group_id) {
            return native_GetLocalCloudGroupErrCode(this.nativeRef, group_id);
        }

        public String GetLocalCloudUserErrCode(long user_id) {
            return native_GetLocalCloudUserErrCode(this.nativeRef, user_id);
        }

        public int GetTargetCloudId(long peer_uid) {
            return native_GetTargetCloudId(this.nativeRef, peer_uid);
        }

        public void GetSsoUrl(String request_id, long cloud_corp_id, String app_id, int cloud_id) {
            native_GetSsoUrl(this.nativeRef, request_id, cloud_corp_id, app_id, cloud_id);
        }

        public void SetCloudClusterCorpReaded(long corp_id) {
            native_SetCloudClusterCorpReaded(this.nativeRef, corp_id);
        }

        /**
         * The EConvType enum is handed to native code as a Java object, together with the
         * conversation id and message id list.
         */
        public void StickMsg(String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id) {
            native_StickMsg(this.nativeRef, request_id, conv_type, conv_id, msg_ids, cloud_id);
        }

        public void CancelStickMsg(String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id) {
            native_CancelStickMsg(this.nativeRef, request_id, conv_type, conv_id, msg_ids, cloud_id);
        }

        public void GetStickMsg(String request_id, EConvType conv_type, long conv_id, int cloud_id) {
            native_GetStickMsg(this.nativeRef, request_id, conv_type, conv_id, cloud_id);
        }

        public boolean HasLocalStickMsg(EConvType conv_type, long conv_id) {
            return native_HasLocalStickMsg(this.nativeRef, conv_type, conv_id);
        }

        public ArrayList<StickMsgInfo> GetLocalStickMsg(EConvType conv_type, long conv_id) {
            return native_GetLocalStickMsg(this.nativeRef, conv_type, conv_id);
        }

        public SeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long corp_id) {
            return native_GetLocalSeniorExecutiveInfo(this.nativeRef, corp_id);
        }

        public long GetLocalSeniorExecutiveSetting() {
            return native_GetLocalSeniorExecutiveSetting(this.nativeRef);
        }

        public void GetSeniorExecutiveInfo(String request_id, long corp_id, int cloud_id) {
            native_GetSeniorExecutiveInfo(this.nativeRef, request_id, corp_id, cloud_id);
        }

        public void GetSeniorExecutiveSetting(String request_id, int cloud_id) {
            native_GetSeniorExecutiveSetting(this.nativeRef, request_id, cloud_id);
        }

        public void UpdateMySeniorExecutiveInfo(String request_id, ArrayList<Long> officer_user_ids, ArrayList<Long> officer_group_ids, int cloud_id) {
            native_UpdateMySeniorExecutiveInfo(this.nativeRef, request_id, officer_user_ids, officer_group_ids, cloud_id);
        }

        public void UpdateSeniorExecutiveSetting(String request_id, long setting, int cloud_id) {
            native_UpdateSeniorExecutiveSetting(this.nativeRef, request_id, setting, cloud_id);
        }

        public void ApplySeniorExecutiveWhiteList(String request_id, long warehouse_id, String admin_info, int cloud_id) {
            native_ApplySeniorExecutiveWhiteList(this.nativeRef, request_id, warehouse_id, admin_info, cloud_id);
        }

        public void CancelSeniorExecutiveWhiteList(String request_id, long warehouse_id, int cloud_id) {
            native_CancelSeniorExecutiveWhiteList(this.nativeRef, request_id, warehouse_id, cloud_id);
        }

        public void SetSeniorExecutiveWhiteList(String request_id, long senior_executive_user_id, int cloud_id) {
            native_SetSeniorExecutiveWhiteList(this.nativeRef, request_id, senior_executive_user_id, cloud_id);
        }

        public long GetLocalUserCorpId(long uid) {
            return native_GetLocalUserCorpId(this.nativeRef, uid);
        }

        public void GetCloudCluster(String request_id, int cloud_id) {
            native_GetCloudCluster(this.nativeRef, request_id, cloud_id);
        }

        public String GetLocalAppList() {
            return native_GetLocalAppList(this.nativeRef);
        }

        public void GetMainTabList(String request_id, int client_type) {
            native_GetMainTabList(this.nativeRef, request_id, client_type);
        }

        public void GetAppList(String request_id, int client_type) {
            native_GetAppList(this.nativeRef, request_id, client_type);
        }

        /**
         * Private native declarations bind to native functions through JNI by class, method name
         * and signature, so their order here need not match the public wrappers. Renaming one, or
         * changing its parameter or return types, breaks the binding at call time with
         * UnsatisfiedLinkError.
         */
        private native String native_GetAddrConf(long _nativeRef);

        private native void native_AcTreeBuild(long _nativeRef, ArrayList<String> vct_word);

        private native ArrayList<String> native_AcTreeCheck(long _nativeRef, String content);

        private native CloudCluster native_GetLocalCloudCluster(long _nativeRef);

        private native ArrayList<CloudConnection> native_GetLocalCloudConnectionList(long _nativeRef);

        private native CloudConnection native_GetLocalCloudConnection(long _nativeRef, int cloud_id);

        private native ArrayList<Integer> native_GetLocalPeerCloudIds(long _nativeRef, long peer_uid);

        private native String native_GetLocalAppList(long _nativeRef);

        private native ArrayList<ShareUserBaseInfo> native_GetLocalCloudConnectionLocalUserList(long _nativeRef, int cloud_id);

        private native ArrayList<ShareUserBaseInfo> native_GetLocalCloudConnectionPeerUserList(long _nativeRef, int cloud_id);

        private native String native_GetLocalMainTabList(long _nativeRef);

        private native ArrayList<MainTabOrder> native_GetLocalMainTabOrder(long _nativeRef);

        private native void native_UpdateLocalMainTabOrder(long _nativeRef, ArrayList<MainTabOrder> orders);

        private native String native_IsCloudGroup(long _nativeRef, long group_id);

        private native boolean native_IsNewToCloud(long _nativeRef);

        private native boolean native_IsSecurityControlOpen(long _nativeRef);

        private native boolean native_HasLocalStickMsg(long _nativeRef, EConvType conv_type, long conv_id);

        private native boolean native_ClearNewToCloud(long _nativeRef);

        private native int native_GetLocalUserCloudId(long _nativeRef, long uid);

        private native int native_GetMySecurityLevel(long _nativeRef);

        private native int native_GetTargetCloudId(long _nativeRef, long peer_uid);

        private native String native_GetLocalCloudGroupErrCode(long _nativeRef, long group_id);

        private native String native_GetLocalCloudUserErrCode(long _nativeRef, long user_id);

        private native String native_PreprocessUrl(long _nativeRef, String url);

        private native String native_RsaDecrypt(long _nativeRef, String src, String key);

        private native String native_RsaEncrypt(long _nativeRef, String src, String key);

        /**
         * The first parameter is named nativeRef here rather than _nativeRef. Parameter names play
         * no part in JNI binding, so this has no effect on linkage.
         */
        private native ArrayList<StickMsgInfo> native_GetLocalStickMsg(long nativeRef, EConvType conv_type, long conv_id);

        private native SeniorExecutiveInfo native_GetLocalSeniorExecutiveInfo(long _nativeRef, long corp_id);

        /**
         * Returns a long, matching the long setting that OnGetSeniorExecutiveSetting delivers and
         * UpdateSeniorExecutiveSetting accepts.
         */
        private native long native_GetLocalSeniorExecutiveSetting(long nativeRef);

        private native long native_GetLocalUserCorpId(long _nativeRef, long uid);

        private native void native_AddCommonApp(long _nativeRef, String request_id, ArrayList<Long> app_ids, int client_type);

        private native void native_ApplySeniorExecutiveWhiteList(long _nativeRef, String request_id, long warehouse_id, String admin_info, int cloud_id);

        private native void native_CancelSeniorExecutiveWhiteList(long _nativeRef, String request_id, long warehouse_id, int cloud_id);

        /**
         * Same argument order as native_StickMsg: handle, request id, conversation type,
         * conversation id, message ids, cloud id.
         */
        private native void native_CancelStickMsg(long nativeRef, String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id);

        private native void native_DeleteCacheFile(long _nativeRef);

        private native void native_DeleteCommonApp(long _nativeRef, String request_id, ArrayList<Long> app_ids, int client_type);

        private native void native_GetCloudCluster(long _nativeRef, String request_id, int cloud_id);

        private native void native_GetCloudConnectionList(long _nativeRef, String request_id, int client_type);

        private native void native_GetCloudConnectionUserList(long _nativeRef, String request_id, int cloud_id, int client_type);

        private native void native_GetPreviewToken(long _nativeRef, String request_id, String md5, int cloud_id);

        private native void native_GetSeniorExecutiveInfo(long _nativeRef, String request_id, long corp_id, int cloud_id);

        private native void native_GetSeniorExecutiveSetting(long _nativeRef, String request_id, int cloud_id);

        private native void native_GetSsoUrl(long _nativeRef, String request_id, long cloud_corp_id, String app_id, int cloud_id);

        private native void native_GetStickMsg(long nativeRef, String request_id, EConvType conv_type, long conv_id, int cloud_id);

        /**
         * Headers arrive as an ArrayList of strings, and the body as a single string alongside the
         * cloud id.
         */
        private native void native_HttpRequest(long _nativeRef, String request_id, String url, ArrayList<String> headers, String data, int cloud_id);

        private native void native_ReportSensitive(long _nativeRef, String module_id, String context);

        private native void native_SetCloudClusterCorpReaded(long _nativeRef, long corp_id);

        private native void native_SetCommonApp(long _nativeRef, String request_id, ArrayList<Long> app_ids, int client_type);

        private native void native_SetNoticeReaded(long _nativeRef, String request_id, long corp_id, long notice_id, String extra_data);

        private native void native_StickMsg(long nativeRef, String request_id, EConvType conv_type, long conv_id, ArrayList<Long> msg_ids, int cloud_id);

        private native void native_UpdateMySeniorExecutiveInfo(long _nativeRef, String request_id, ArrayList<Long> officer_user_ids, ArrayList<Long> officer_group_ids, int cloud_id);

        private native void native_UpdateSensitive(long _nativeRef, String context);

        private native void native_UpdateSeniorExecutiveSetting(long _nativeRef, String request_id, long setting, int cloud_id);

        private native void native_SetSeniorExecutiveWhiteList(long _nativeRef, String request_id, long senior_executive_user_id, int cloud_id);

        /**
         * Last in the list, but, as with every native declaration here, its position does not
         * affect how it is bound.
         */
        private native void native_GetAppList(long nativeRef, String request_id, int client_type);

        private native void native_GetMainTabList(long _nativeRef, String request_id, int client_type);
    }
}
