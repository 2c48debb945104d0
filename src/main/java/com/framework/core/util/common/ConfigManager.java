package com.framework.core.util.common;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import app.common.PreferenceStore;
import app.provider.ServiceLocator;

/**
 * The IM module's view of the platform's settings: the configuration values the platform stores
 * (PreferenceStore), and the signed-in user and login flag that the common-info service keeps.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return PreferenceStore.getConfigValue(key);
    }

    public JSONObject getUserInfo() {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        JSONObject user = info == null ? null : info.getUserInfo();
        return user == null ? new JSONObject() : user;
    }

    public boolean isLoggedIn() {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        return info != null && info.isLogin();
    }

    public void setLoggedIn(boolean loggedIn) {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        if (info != null) {
            info.setLogin(loggedIn);
        }
    }
}
