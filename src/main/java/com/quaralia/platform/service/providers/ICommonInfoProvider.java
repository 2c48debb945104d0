package com.quaralia.platform.service.providers;

import com.framework.plugin.service.provider.base.AppService;
import com.quaralia.core.util.security.SecurityParam;

import org.json.JSONObject;

import java.util.Map;

/**
 * 应用公共信息：登录状态、用户信息、令牌、平台地址与启动参数
 */
public interface ICommonInfoProvider extends AppService {

    /** 当前用户信息（登录接口返回的 JSON），未登录时为空对象 */
    JSONObject getUserInfo();

    void setUserInfo(String userInfo);

    /** 令牌信息（access_token 等），没有时为空对象 */
    JSONObject getToken();

    void setToken(JSONObject token);

    void clearToken();

    boolean isLogin();

    void setLogin(boolean login);

    void setLoginState(boolean login);

    /** 插件是否启用；多个插件名以 | 分隔时任一启用即为 true */
    boolean pluginEnable(String pluginName);

    String getAppKey();

    String getPlatformRestUrl();

    String getBusinessRestUrl();

    void setBusinessRestUrl(String businessRestUrl);

    void setPlatformVersion(String platformVersion);

    String getPlatformType();

    String getSecurityType();

    SecurityParam getSecurityParam();

    /** 从缓存的启动参数中读取 EMP 参数 */
    void initEMPParams();

    /** 启动参数中 key 对应的值，没有时为空串 */
    String getAppStringValue(String key);

    String getOauthMobileAuthorize();

    String getOauthMobileAuthorizeUrl();

    boolean isMsgAccessControl();

    boolean isLocalNotifyEnable();

    boolean isMainActivityAlive();

    void setMainActivityAlive(boolean alive);

    int getTaskId();

    void setTaskId(int taskId);

    /** 头像相对地址转为完整地址 */
    String convertHeadUrl(String url);

    String getMyHeadUrl();

    void addPhotoUrlCache(String id, String url);

    Map<String, String> getPhotoUrlCache();
}
