/*
 * Declares the SDK's login session control: two login variants, relogin, token refresh, logout,
 * cancelling login, connection settings such as keepalive and reconnect interval, closing the
 * connection, reporting client info and replying to an organization move. CppProxy forwards each
 * call to a native object, putting its stored handle first and the caller's arguments after it in
 * the same order. Every method returns void, so none of these calls hands a login result or token
 * back through its return value. The proxy's own state is just the handle and a flag that lets
 * release happen once.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  登录接口，主要负责处理登陆、登出等操作
 */
public abstract class ILoginService {
    /**
     * 使用账号密码方式登陆
     * @param user 登陆用户账号
     * @param password 登陆用户密码
     * @param appName 应用名
     * @param platform 平台类型
     * @param verifyTimeout 验证超时时间
     * @param verifyRetry 验证回调重试次数
     * @param naviServer 导航服务
     * @param verifyServer Msg验证回调服务
     * @param dataServer 数据网关地址
     * @param serverHost 服务地址
     * @param serverPort 服务端口
     * @param timeout 超时时间
     * @param loginTimeout 登录超时时间
     * @param autoReconnect 开启自动重连
     * @param packService 扩展参数
     */
    public abstract void Login(String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, String serverHost, int serverPort, long timeout, long loginTimeout, boolean autoReconnect, boolean packService);

    /**
     * 使用账号密码方式登陆，参数以列表传入
     * @param user 登陆用户账号
     * @param password 登陆用户密码
     * @param appName 应用名
     * @param platform 平台类型
     * @param verifyTimeout 验证超时时间
     * @param verifyRetry 验证回调重试次数
     * @param naviServer 导航服务
     * @param verifyServer Msg验证回调服务
     * @param dataServer 数据网关地址
     * @param kbudParams 参数列表
     * @param timeout 超时时间
     * @param loginTimeout 登录超时时间
     * @param autoReconnect 开启自动重连
     * @param packService 扩展参数
     */
    public abstract void Login2(String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, ArrayList<String> kbudParams, long timeout, long loginTimeout, boolean autoReconnect, boolean packService);

    /**
     * 告知服务器变更网络类型
     * @param netType 当前网络类型
     */
    public abstract void SetNetType(int netType);

    /**
     * 重新登录
     * @param bFastest 是否快速登录
     */
    public abstract void ReLogin(boolean bFastest);

    /**
     * 根据refreshToken刷新token
     * @param refreshToken 刷新token
     */
    public abstract void RefreshToken(String refreshToken);

    /**
     * 主动登出
     */
    public abstract void Logout();

    /**
     * 清除对应应用以及用户
     * @param strApp 应用
     * @param strUserName 用户
     */
    public abstract void ErasureData(String strApp, String strUserName);

    /**
     * 取消登陆
     */
    public abstract void CancelLogin();

    /**
     * 设置保活参数
     * @param nInterval 保活间隔
     */
    public abstract void SetKeepalive(int nInterval, int nInterval2, int nInterval3);

    /**
     * 设置重连间隔时间
     * @param reconnectInterval 重连间隔时间
     */
    public abstract void SetReconnectInterval(int reconnectInterval);

    /**
     * 主动关闭连接
     */
    public abstract void CloseConnection();

    /**
     * 客户端信息上报接口
     * @param strKey 关键字
     * @param strValue 关键字对应的内容
     */
    public abstract void ReportClientInfo(String strKey, String strValue);

    /**
     * 回复组织迁移通知
     * @param srcDeptid 自己所在部门的 deptId
     * @param ssDeptid  迁移至其它部门的 deptId
     * @param agree true 为同意迁移， false 为拒绝迁移
     */
    public abstract void ReplyOrgMoved(String srcDeptid, String ssDeptid, boolean agree);

    /**
     * Wraps the native login object. Its only fields are the handle and the destroyed flag, so it
     * keeps no session data in Java fields.
     */
    public static final class CppProxy extends ILoginService
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // The indentation differs, but the rule matches the other proxies: a zero handle
            // throws RuntimeException, so a constructed proxy always holds a nonzero one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous value. With two calls in a row, the first gets false
            // and releases; the second gets true and skips nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Falls back on destroy for a proxy dropped without an explicit release; after an earlier
         * destroy it does nothing further.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void Login(String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, String serverHost, int serverPort, long timeout, long loginTimeout, boolean autoReconnect, boolean packService)
        {
            // All fifteen arguments go to native_Login in declaration order, with nativeRef
            // prepended. Many of them share a type (several Strings, ints and longs), so swapping
            // two of them still compiles without error. The order must therefore be kept in step
            // whenever either signature is edited.
            native_Login(this.nativeRef, user, password, appName, platform, verifyTimeout, verifyRetry, naviServer, verifyServer, dataServer, serverHost, serverPort, timeout, loginTimeout, autoReconnect, packService);
        }
        private native void native_Login(long _nativeRef, String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, String serverHost, int serverPort, long timeout, long loginTimeout, boolean autoReconnect, boolean packService);
        @Override
        public void Login2(String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, ArrayList<String> kbudParams, long timeout, long loginTimeout, boolean autoReconnect, boolean packService)
        {
            // Login2 replaces serverHost and serverPort with the kbudParams list and otherwise
            // forwards the same fields, in the same order, as Login.
            native_Login2(this.nativeRef, user, password, appName, platform, verifyTimeout, verifyRetry, naviServer, verifyServer, dataServer, kbudParams, timeout, loginTimeout, autoReconnect, packService);
        }
        private native void native_Login2(long _nativeRef, String user, String password, String appName, int platform, int verifyTimeout, int verifyRetry, String naviServer, String verifyServer, String dataServer, ArrayList<String> kbudParams, long timeout, long loginTimeout, boolean autoReconnect, boolean packService);
        @Override
        public void SetNetType(int netType)
        {
            native_SetNetType(this.nativeRef, netType);
        }
        private native void native_SetNetType(long _nativeRef, int netType);
        @Override
        public void ReLogin(boolean bFastest)
        {
            native_ReLogin(this.nativeRef, bFastest);
        }
        private native void native_ReLogin(long _nativeRef, boolean bFastest);
        @Override
        public void RefreshToken(String refreshToken)
        {
            // refreshToken is passed through as is; this call returns nothing, so a new token does
            // not come back through its return value.
            native_RefreshToken(this.nativeRef, refreshToken);
        }
        private native void native_RefreshToken(long _nativeRef, String refreshToken);
        @Override
        public void Logout()
        {
            native_Logout(this.nativeRef);
        }
        private native void native_Logout(long _nativeRef);
        @Override
        public void ErasureData(String strApp, String strUserName)
        {
            native_ErasureData(this.nativeRef, strApp, strUserName);
        }
        private native void native_ErasureData(long _nativeRef, String strApp, String strUserName);
        @Override
        public void CancelLogin()
        {
            native_CancelLogin(this.nativeRef);
        }
        private native void native_CancelLogin(long _nativeRef);
        @Override
        public void SetKeepalive(int nInterval, int nInterval2, int nInterval3)
        {
            // The three keepalive ints are passed in the order given and are not checked or
            // combined in Java, so each one's meaning is set by the native method.
            native_SetKeepalive(this.nativeRef, nInterval, nInterval2, nInterval3);
        }
        private native void native_SetKeepalive(long _nativeRef, int nInterval, int nInterval2, int nInterval3);
        @Override
        public void SetReconnectInterval(int reconnectInterval)
        {
            native_SetReconnectInterval(this.nativeRef, reconnectInterval);
        }
        private native void native_SetReconnectInterval(long _nativeRef, int reconnectInterval);
        @Override
        public void CloseConnection()
        {
            native_CloseConnection(this.nativeRef);
        }
        private native void native_CloseConnection(long _nativeRef);
        @Override
        public void ReportClientInfo(String strKey, String strValue)
        {
            native_ReportClientInfo(this.nativeRef, strKey, strValue);
        }
        private native void native_ReportClientInfo(long _nativeRef, String strKey, String strValue);
        @Override
        public void ReplyOrgMoved(String srcDeptid, String ssDeptid, boolean agree)
        {
            // agree is forwarded together with both department IDs; the Java layer does not
            // compare srcDeptid with ssDeptid.
            native_ReplyOrgMoved(this.nativeRef, srcDeptid, ssDeptid, agree);
        }
        private native void native_ReplyOrgMoved(long _nativeRef, String srcDeptid, String ssDeptid, boolean agree);
    }
}
