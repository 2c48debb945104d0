package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * Holds the login-event handlers. Unlike the service classes it has no CppProxy and no native
 * methods, so every handler is supplied by a Java subclass. All handlers return void, so nothing
 * is passed back through them. Parameter order and types form the contract with whoever calls
 * these methods, so a change to any signature must be matched at the call site.
 */
public abstract class ILoginCallBack {
    /*!
        \brief 用户登录成功消息通知触发
        @param uid 用户userid
        @param orgs 登录成功后所在企业列表
        @param depts 登录成功后所在部门列表
        @param roles 登录成功后所在角色列表
        @param groups 登录成功后所在群组列表
        @param token 登陆成功标识
        @param refreshToken 刷新token
        @param appKey 登陆成功标识
        @param cdns 数据包服务器cdn地址
        @param migrationIpList 迁移信息数据网关/中转网关等等
        @param lang 语言
        @param serverType 后台信息当前值
        @param serverTime 服务器时间校验
        @param serverExpTime 服务端时间
        @param loginResult 返回具体错误码
        @param authType 鉴权类型
        @param platform 平台
        @param isTouristLogin 是否游客登录
    */
    public abstract void OnLogin(String uid,
                           ArrayList<String> orgs,
                           ArrayList<String> depts,
                           ArrayList<String> roles,
                           ArrayList<String> groups,
                           String token,
                           String refreshToken,
                           String appKey,
                           ArrayList<String> cdns,
                           ArrayList<String> migrationIpList,
                           String lang,
                           int serverType,
                           long serverTime,
                           long serverExpTime,
                           int loginResult,
                           int authType,
                           int platform,
                           boolean isTouristLogin);

    /**
     * 	刷新token结果消息
     * @param refreshToken 刷新token
     * @param authResult 鉴权结果
     * @param appKey 新生成的应用Key
     * @param cdns 当前CDN
     * @param lang 语言
     * @param extra 附加信息
     * @param access_token 新生成的Token
     */
    public abstract void OnRefreshToken(String refreshToken,
                                  boolean authResult,
                                  String appKey,
                                  ArrayList<String> cdns,
                                  ArrayList<String> migrationIpList,
                                  ArrayList<String> lang,
                                  ArrayList<String> extra,
                                  String access_token);

    /*!
        \brief 服务器踢人消息通知
        @param loginResult 返回具体错误码
        @param platform 平台
    */
    public abstract void OnBeKickedNotice(int loginResult,
                                           int platform);

    /*!
        \brief 服务器通知清除数据消息触发
        @param memo 清除数据通知消息
    */
    public abstract void OnErasureNotice(String memo);

    /*!
        \brief 服务器取消登录消息触发
        @param isJieBang 是否需要解绑
    */
    public abstract void OnCancelLogin(boolean isJieBang);

    /*!
        \brief 服务器触发清除数据消息
        @param strApp 选项标识
        @param isClearAll 是否全部清除
    */
    public abstract void OnErasureData(String strApp,
                                 boolean  isClearAll);

    /*!
        \brief 服务器策略通知
        @param param 消息
    */
    public abstract void OnTacticsNotice(int param);

    /*!
        \brief 服务器通知消息
        @param param 消息
    */
    public abstract void OnSrvNotice(int param);

    /*!
        \brief 登出消息通知
        @param isActive 是否主动登出
    */
    public abstract void OnLogout(boolean isActive);

    /*!
        \brief 服务器时间校验
        @param serverTime 服务器时间
    */
    public abstract void OnSrvTimeChanged(int serverTime);

    /*!
        \brief 服务器连接状态通知派发
        @param pmType 当前状态
    */
    public abstract void OnConnStatusChange(int pmType);

    /*!
        \brief Web密钥通知
        @param js_code web密钥
        @param state js_code生成状态
    */
    public abstract void OnWebKeyNotify(String js_code, int state);

    /*!
        \brief 组织迁移回执
        @param srcDepId 待迁移的部门ID
        @param isLogout 是否登出
    */
    public abstract void OnOgnizationMovedNotice(String srcDepId, boolean isLogout);
}
