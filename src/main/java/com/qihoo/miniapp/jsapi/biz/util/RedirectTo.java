/*
 * Replaces the current page of the mini app with another page. The handler requires non-empty data
 * and a non-empty url, and rejects any url that maps to a tab-bar position. It then hands the app
 * id, the url and the current launch config to the router.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【MiniApp】【Native】关闭当前页面，跳转到应用内的某个页面
 */
public class RedirectTo extends MiniAppAbsBridgeHandler {

    public String TAG = RedirectTo.class.getSimpleName();

    public RedirectTo(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);

        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(wjCallbacks, -10, "data is empty ");
            return;
        }

        // Only the url field of the parsed JSON is read.
        Redirect redirect = GsonUtil.GSON.fromJson(data, Redirect.class);

        if (TextUtils.isEmpty(redirect.url)) {
            doCallBackFailed(wjCallbacks, -1, errorMsgEmpty(TAG, "url"));
            return;
        }

        String appId = maContext.getAppId();
        //先看该url属于 hostTab还是非host url, 如果不是hostTab就跳转， 若是hostTab就fail
        int position = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, redirect.url);
        // A position of -1 means the url is not a tab-bar page; 0 or above means it is, and the
        // request fails.
        if (position > -1) {
            doCallBackFailed(wjCallbacks, -10, "can not redirectTo a tabBar page ");
            return;
        }

        // The current launch config is passed to the router together with the url.
        MARouterManager.getInstance().launchRedirectTo(appId, redirect.url, maContext.getLaunchConfig());
    }

    public static class Redirect {

        public String url;
    }


}
