/*
 * Root entry point of the SDK. The static native create returns an instance given a key, a secret,
 * an app directory and a device id. Callers then fetch one service object per area and register
 * one callback listener per area. The abstract class only declares this surface: its nested
 * CppProxy implements every method by passing its stored handle, nativeRef, to a matching private
 * native method, so the actual work happens behind JNI. CppProxy also owns releasing the handle:
 * destroy frees it at most once, and finalize calls destroy as a fallback when the object is
 * collected.
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 总入口门面
 */
public abstract class IApiFacade {

    /**
     * @return 实例
     */
    public static native IApiFacade create(
            String key,
            String secret,
            String appDir,
            String deviceId);

    /**
     * Abstract. CppProxy forwards it to native_Reset with its handle and changes no Java-side
     * state.
     */
    abstract public void Reset();

    /**
     * Abstract. CppProxy forwards it to native_UnInit; this neither sets the destroyed flag nor
     * calls nativeDestroy, which only destroy does.
     */
    abstract public void UnInit();

    /**
     *  用户接口
     * @return
     */
    abstract public IUserService GetUserService();

    /**
     * 企业相关接口
     * @return
     */
    abstract public ICorpService GetCorpService() ;

    /**
     *  认证授权登录相关的接口
     * @return
     */
    abstract public ILoginService GetAuthService() ;

    /**
     * 会话相关接口
     * @return
     */
    abstract public IConvService GetConvService() ;

    /**
     * 文件传输接口
     * @return
     */
    abstract public IHttpTransService GetHttpTransService();

    /**
     *  新版搜索接口
     * @return
     */
    abstract public ISearchService GetSearchService() ;

    /**
     * AppInfo相关接口
     * @return
     */
    abstract public IAppInfoService GetAppInfoService();

    /**
     *  日志接口
     * @return
     */
    abstract public ILoggerService GetLoggerService() ;

    /**
     * 群组接口
     * @return
     */
    abstract public IGroupService GetGroupService() ;

    /**
     *  组织架构接口
     * @return
     */
    abstract public IOrgStructService GetOrgService() ;

    /**
     * 消息接口
     * @return
     */
    abstract public IMsgService GetMsgService() ;

    /**
     *  其他服务接口
     * @return
     */
    abstract public IMiscService GetMiscService() ;

    /**
     * 提醒相关接口
     * @return
     */
    abstract public IReminderService GetReminderService() ;

    /**
     * Returns the conference service, which has no documentation comment of its own. Like the
     * other getters, CppProxy calls into native code on each invocation, with no caching on the
     * Java side.
     */
    abstract public IConferenceService GetConferenceService() ;

    /************************************************回调相关接口*************************************************/

    /**
     * 文件传输回调监听
     * @param back
     */
    abstract public void SetHttpTransCallBack(
            IHttpTransCallBack back) ;

    /**
     * 用户信息回调监听
     * @param back
     */
    abstract public void SetUserCallBack(IUserCallBack back) ;

    /**
     * 企业信息回调监听
     * @param back
     */
    abstract public void SetCorpCallBack(ICorpCallBack back) ;

    /**
     * 登录相关回调监听
     * @param back
     */
    abstract public void SetAuthCallBack(ILoginCallBack back) ;

    /**
     * 会话相关回调监听
     * @param back
     */
    abstract public void SetConvCallBack(IConvCallBack back) ;

    /**
     * appinfo回调监听
     * @param back
     */
    abstract public void SetAppInfoCallBack(IAppInfoCallBack back)  ;

    /**
     * 群组接口回调监听
     * @param back
     */
    abstract public void SetGroupCallBack(IGroupCallBack back);
    /**
     * 搜索接口回调监听
     * @param back
     */
    abstract public void SetSearchCallBack(ISearchCallBack back) ;
    /**
     * 组织架构回调接口监听
     * @param back
     */
    abstract public void SetOrgCallBack(IOrgCallBack back) ;

    /**
     * 消息接口回调监听
     * @param back
     */
    abstract public void SetMsgCallBack(IMsgCallBack back) ;

    /**
     * 提醒接口回调监听
     * @param back
     */
    abstract public void SetReminderCallBack(IReminderCallBack back);

    /**
     * 会议相关回调监听
     * @param back
     */
    abstract public void SetConferenceCallBack(IConferenceCallBack back);

    /**
     * 命令消息回调监听
     * @param back
     */
    abstract public void SetCmdMsgCallBack(ICmdMsgCallBack back) ;

    /**
     * 其他接口回调监听
     * @param back
     */
    abstract public void SetMiscCallBack(IMiscCallBack back);


    /**
     * JNI-backed implementation that holds one native handle and forwards each call to a private
     * native method, passing the handle as the first argument. The handle is final, so a given
     * proxy always refers to the same native object.
     */
    public static final class CppProxy extends IApiFacade
    {

        /**
         * Each service getter returns whatever object the native call hands back. No null check,
         * conversion or caching happens in Java.
         */
        @Override
        public IUserService GetUserService() {
            return native_GetUserService(this.nativeRef);
        }

        @Override
        public ICorpService GetCorpService() {
            return native_GetCorpService(this.nativeRef);
        }

        @Override
        public ILoginService GetAuthService() {
            return native_GetAuthService(this.nativeRef);
        }

        @Override
        public IConvService GetConvService() {
            return native_GetConvService(this.nativeRef);
        }

        @Override
        public IHttpTransService GetHttpTransService() {
            return native_GetHttpTransService(this.nativeRef);
        }

        @Override
        public ISearchService GetSearchService() {
            return native_GetSearchService(this.nativeRef);
        }

        @Override
        public IAppInfoService GetAppInfoService() {
            return native_GetAppInfoService(this.nativeRef);
        }

        @Override
        public ILoggerService GetLoggerService() {
            return native_GetLoggerService(this.nativeRef);
        }

        @Override
        public IGroupService GetGroupService() {
            return native_GetGroupService(this.nativeRef);
        }

        @Override
        public IOrgStructService GetOrgService() {
            return native_GetOrgService(this.nativeRef);
        }

        @Override
        public IMsgService GetMsgService() {
            return native_GetMsgService(this.nativeRef);
        }

        @Override
        public IMiscService GetMiscService() {
            return native_GetMiscService(this.nativeRef);
        }

        @Override
        public IReminderService GetReminderService() {
            return native_GetReminderService(this.nativeRef);
        }

        @Override
        public IConferenceService GetConferenceService() {
            return native_GetConferenceService(this.nativeRef);
        }

        /**
         * Each setter passes the listener straight to native code together with the handle. The
         * proxy stores no Java field for the listener itself.
         */
        @Override
        public void SetHttpTransCallBack(IHttpTransCallBack back) {
            native_SetHttpTransCallBack(this.nativeRef,back);
        }

        @Override
        public void SetUserCallBack(IUserCallBack back) {
            native_SetUserCallBack(this.nativeRef,back);
        }

        @Override
        public void SetCorpCallBack(ICorpCallBack back) {
            native_SetCorpCallBack(this.nativeRef,back);
        }

        @Override
        public void SetAuthCallBack(ILoginCallBack back) {
            native_SetAuthCallBack(this.nativeRef,back);
        }

        @Override
        public void SetConvCallBack(IConvCallBack back) {
            native_SetConvCallBack(this.nativeRef,back);
        }

        @Override
        public void SetAppInfoCallBack(IAppInfoCallBack back) {
            native_SetAppInfoCallBack(this.nativeRef,back);
        }

        @Override
        public void SetGroupCallBack(IGroupCallBack back) {
            native_SetGroupCallBack(this.nativeRef,back);
        }

        @Override
        public void SetSearchCallBack(ISearchCallBack back) {
            native_SetSearchCallBack(this.nativeRef,back);
        }

        @Override
        public void SetOrgCallBack(IOrgCallBack back) {
            native_SetOrgCallBack(this.nativeRef,back);
        }

        @Override
        public void SetMsgCallBack(IMsgCallBack back) {
            native_SetMsgCallBack(this.nativeRef,back);
        }

        @Override
        public void SetReminderCallBack(IReminderCallBack back) {
            native_SetReminderCallBack(this.nativeRef,back);
        }

        @Override
        public void SetConferenceCallBack(IConferenceCallBack back) {
            native_SetConferenceCallBack(this.nativeRef,back);
        }

        /**
         * The command-message listener has no matching service getter on this facade; it is
         * registered only through this setter.
         */
        @Override
        public void SetCmdMsgCallBack(ICmdMsgCallBack back) {
            native_SetCmdMsgCallBack(this.nativeRef,back);
        }

        @Override
        public void SetMiscCallBack(IMiscCallBack back) {
            native_SetMiscCallBack(this.nativeRef,back);
        }

        /**
         * A zero handle is rejected with a RuntimeException before the field is assigned, so a
         * successfully constructed proxy holds a nonzero nativeRef.
         */
        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Private native counterparts of the public methods. Each receives the handle explicitly
         * as its first argument, followed by the public method's own arguments.
         */
        private native IUserService native_GetUserService(long _nativeRef);

        private native ICorpService native_GetCorpService(long _nativeRef);

        private native ILoginService native_GetAuthService(long _nativeRef);

        private native IConvService native_GetConvService(long _nativeRef);

        private native IHttpTransService native_GetHttpTransService(long _nativeRef);

        private native ISearchService native_GetSearchService(long _nativeRef);

        private native IAppInfoService native_GetAppInfoService(long _nativeRef);

        private native ILoggerService native_GetLoggerService(long _nativeRef);

        private native IGroupService native_GetGroupService(long _nativeRef);

        private native IOrgStructService native_GetOrgService(long _nativeRef);

        private native IMsgService native_GetMsgService(long _nativeRef);

        private native IMiscService native_GetMiscService(long _nativeRef);

        private native IReminderService native_GetReminderService(long _nativeRef);

        private native IConferenceService native_GetConferenceService(long _nativeRef);

        private native void native_SetHttpTransCallBack(long _nativeRef,IHttpTransCallBack back);

        private native void native_SetUserCallBack(long _nativeRef,IUserCallBack back);

        private native void native_SetCorpCallBack(long _nativeRef,ICorpCallBack back);

        private native void native_SetAuthCallBack(long _nativeRef,ILoginCallBack back);

        private native void native_SetConvCallBack(long _nativeRef,IConvCallBack back);

        private native void native_SetAppInfoCallBack(long _nativeRef,IAppInfoCallBack back);

        private native void native_SetGroupCallBack(long _nativeRef,IGroupCallBack back);

        private native void native_SetSearchCallBack(long _nativeRef,ISearchCallBack back);

        private native void native_SetOrgCallBack(long _nativeRef,IOrgCallBack back);

        private native void native_SetMsgCallBack(long _nativeRef,IMsgCallBack back);

        private native void native_SetReminderCallBack(long _nativeRef,IReminderCallBack back);

        private native void native_SetConferenceCallBack(long _nativeRef,IConferenceCallBack back);

        private native void native_SetCmdMsgCallBack(long _nativeRef, ICmdMsgCallBack back);

        private native void native_SetMiscCallBack(long _nativeRef, IMiscCallBack back);

        private native void native_Reset(long _nativeRef);

        private native void native_UnInit(long _nativeRef);

        @Override
        public void UnInit() {
            native_UnInit(this.nativeRef);
        }

        @Override
        public void Reset() { native_Reset(this.nativeRef); }

        /**
         * Releases the native object at most once. getAndSet atomically marks the proxy destroyed
         * and returns the previous value, so only the first caller reaches nativeDestroy, whether
         * that call comes from user code or from finalize. For example, if two threads call
         * destroy together, one sees false and frees the object, and the other sees true and
         * returns.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Native handle supplied at construction. It is passed to every native call and is never
         * reassigned.
         */
        public final long nativeRef;

        /**
         * Becomes true on the first destroy. Only destroy reads this flag; the forwarding methods
         * do not check it.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Fallback for garbage collection. It releases the native object if destroy was never
         * called, then runs the superclass finalizer. If destroy already ran, the flag turns the
         * native release into a no-op.
         */
        @Override
        public void finalize()
                throws Throwable
        {
            // Runs before super.finalize, so the native release happens even if the superclass
            // step throws.
            destroy();
            super.finalize();
        }

    }
}
