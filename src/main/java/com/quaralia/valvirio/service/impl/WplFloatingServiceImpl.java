package com.quaralia.valvirio.service.impl;

import com.quaralia.ec.serviceprovider.IECFloatingServiceProvider;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

import org.jetbrains.annotations.NotNull;

/**
 * 悬浮小部件的配置（标准版）：启用悬浮面板，小部件数据按当前用户保存，启动页不显示面板。
 */
public class WplFloatingServiceImpl implements IECFloatingServiceProvider {

    @Override
    public boolean enableFloatFeatrue() {
        return true;
    }

    /**
     * The signed-in user's guid, so each user keeps his own widgets; "" before sign-in, and then
     * FloatingManager stores nothing.
     */
    @NotNull
    @Override
    public String floatDataBindKey() {
        ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
        if (!info.isLogin() || info.getUserInfo() == null) {
            return "";
        }
        return info.getUserInfo().optString("userguid");
    }

    /** The launcher WplInitActivity; its class name is matched by text. */
    @NotNull
    @Override
    public String getInitActivityName() {
        return "WplInitActivity";
    }
}
