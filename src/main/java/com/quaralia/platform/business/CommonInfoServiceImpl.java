package com.quaralia.platform.business;

import android.text.TextUtils;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common.AppContext;
import app.common.PreferenceStore;
import app.plugin.PluginInitializer;

/**
 * 应用公共信息组件。用户信息、令牌、登录状态和业务地址存于 PreferenceStore；
 * 应用标识、平台地址、平台类型和安全参数取自资源；启动参数由 AppStartManager 缓存在
 * "&lt;app_key&gt;_params_startappparams" 下，initEMPParams 读入内存，并把其中的业务地址存为 "business-rest-url"（未设时）。
 */
public class CommonInfoServiceImpl implements ICommonInfoProvider {
    private static final String KEY_USER_INFO = "wpl_userinfo";
    private static final String KEY_TOKEN = "wpl_token";
    private static final String KEY_LOGIN = "wpl_login_status";
    private static final String KEY_BUSINESS_REST_URL = "business-rest-url";
    private static final String KEY_PLATFORM_VERSION = "key_PlatformVersion";
    private static final String KEY_LOCAL_NOTIFY = "local_notify_enable";

    private JSONObject userInfo;
    private JSONObject token;
    private JSONObject empParams;
    private volatile boolean mainActivityAlive;
    private volatile int taskId;
    private final Map<String, String> photoUrlCache = new ConcurrentHashMap<>();

    private static JSONObject parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    private static String resString(String name, String defaultValue) {
        int id = ResManager.getStringInt(name);
        return id != 0 ? AppContext.getApplication().getString(id) : defaultValue;
    }

    @Override
    public synchronized JSONObject getUserInfo() {
        if (userInfo == null) {
            userInfo = parse(PreferenceStore.INSTANCE.getString(KEY_USER_INFO));
        }
        return userInfo;
    }

    @Override
    public synchronized void setUserInfo(String info) {
        userInfo = parse(info);
        if (info == null) {
            PreferenceStore.INSTANCE.remove(KEY_USER_INFO);
        } else {
            PreferenceStore.INSTANCE.putString(KEY_USER_INFO, userInfo.toString());
        }
    }

    @Override
    public synchronized JSONObject getToken() {
        if (token == null) {
            token = parse(PreferenceStore.INSTANCE.getString(KEY_TOKEN));
        }
        return token;
    }

    @Override
    public synchronized void setToken(JSONObject newToken) {
        token = newToken == null ? new JSONObject() : newToken;
        PreferenceStore.INSTANCE.putString(KEY_TOKEN, token.toString());
    }

    @Override
    public synchronized void clearToken() {
        token = new JSONObject();
        PreferenceStore.INSTANCE.remove(KEY_TOKEN);
    }

    @Override
    public boolean isLogin() {
        return TextUtils.equals("1", PreferenceStore.INSTANCE.getString(KEY_LOGIN));
    }

    @Override
    public void setLogin(boolean login) {
        PreferenceStore.INSTANCE.putString(KEY_LOGIN, login ? "1" : "0");
    }

    @Override
    public void setLoginState(boolean login) {
        setLogin(login);
    }

    @Override
    public boolean pluginEnable(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return false;
        }
        for (String name : pluginName.split("\\|")) {
            if (PluginInitializer.isPluginEnabled(name.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getAppKey() {
        return resString("app_key", "");
    }

    @Override
    public String getPlatformRestUrl() {
        return resString("platform_url", "");
    }

    @Override
    public String getBusinessRestUrl() {
        String url = PreferenceStore.INSTANCE.getString(KEY_BUSINESS_REST_URL);
        return TextUtils.isEmpty(url) ? getAppStringValue(KEY_BUSINESS_REST_URL) : url;
    }

    @Override
    public void setBusinessRestUrl(String businessRestUrl) {
        PreferenceStore.INSTANCE.putString(KEY_BUSINESS_REST_URL, businessRestUrl == null ? "" : businessRestUrl);
    }

    @Override
    public void setPlatformVersion(String platformVersion) {
        PreferenceStore.INSTANCE.putString(KEY_PLATFORM_VERSION, platformVersion == null ? "" : platformVersion);
    }

    @Override
    public String getPlatformType() {
        return resString("platform", "0");
    }

    @Override
    public String getSecurityType() {
        return resString("security_type", "0");
    }

    /**
     * 资源 security_type 给出加密类型，security_keys 以逗号分隔给出密钥（AES：密钥,偏移向量；SM2：公钥）
     */
    @Override
    public SecurityParam getSecurityParam() {
        int type;
        try {
            type = Integer.parseInt(getSecurityType().trim());
        } catch (NumberFormatException e) {
            type = 0;
        }
        String keys = resString("security_keys", "");
        return new SecurityParam(type, TextUtils.isEmpty(keys) ? new String[0] : keys.split(","));
    }

    @Override
    public synchronized void initEMPParams() {
        empParams = parse(PreferenceStore.INSTANCE.getString(getAppKey() + "_params_startappparams"));
        if (TextUtils.isEmpty(PreferenceStore.INSTANCE.getString(KEY_BUSINESS_REST_URL))) {
            setBusinessRestUrl(empParams.optString(KEY_BUSINESS_REST_URL));
        }
    }

    @Override
    public synchronized String getAppStringValue(String key) {
        if (empParams == null) {
            initEMPParams();
        }
        return empParams.optString(key);
    }

    @Override
    public String getOauthMobileAuthorize() {
        return getAppStringValue("oauth-mobile-authorize");
    }

    @Override
    public String getOauthMobileAuthorizeUrl() {
        return getAppStringValue("oauth-mobile-authorize-url");
    }

    /**
     * 启动参数 msg-access-control 为 "0" 时关闭消息接入，其余（含未配置）为开启
     */
    @Override
    public boolean isMsgAccessControl() {
        return !TextUtils.equals("0", getAppStringValue("msg-access-control"));
    }

    @Override
    public boolean isLocalNotifyEnable() {
        return !TextUtils.equals("0", PreferenceStore.INSTANCE.getString(KEY_LOCAL_NOTIFY));
    }

    @Override
    public boolean isMainActivityAlive() {
        return mainActivityAlive;
    }

    @Override
    public void setMainActivityAlive(boolean alive) {
        mainActivityAlive = alive;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(int id) {
        taskId = id;
    }

    /**
     * 完整地址原样返回；相对地址拼在平台根地址（平台接口地址去掉 "rest/" 及其后部分）之后
     */
    @Override
    public String convertHeadUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url == null ? "" : url;
        }
        String base = getPlatformRestUrl();
        int rest = base.indexOf("rest/");
        if (rest >= 0) {
            base = base.substring(0, rest);
        }
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    @Override
    public String getMyHeadUrl() {
        return convertHeadUrl(getUserInfo().optString("photourl"));
    }

    @Override
    public void addPhotoUrlCache(String id, String url) {
        if (!TextUtils.isEmpty(id) && url != null) {
            photoUrlCache.put(id, url);
        }
    }

    @Override
    public Map<String, String> getPhotoUrlCache() {
        return photoUrlCache;
    }
}
