/*
 * Opens a page of the current mini app while keeping the current one. The request needs a
 * non-empty url, and a url that maps to a tab-bar position is rejected. Otherwise the page-stack
 * manager decides between starting a new activity and reloading the url in the current context.
 * Either way, success is reported.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【MiniApp】【Native】保留当前页面，跳转到应用内的某个页面
 */
public class NavigateTo extends MiniAppAbsBridgeHandler {

    public String TAG = NavigateTo.class.getSimpleName();

    public NavigateTo(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(wjCallbacks, -10, "data is empty ");
            return;
        }

        Navigate navigate = GsonUtil.GSON.fromJson(data, Navigate.class);

        if (TextUtils.isEmpty(navigate.url)) {
            doCallBackFailed(wjCallbacks, -1, errorMsgEmpty(TAG, "url"));
            return;
        }

        String appId = maContext.getAppId();
        //先看该url属于 hostTab还是非host url, 如果不是hostTab就跳转， 若是hostTab就fail
        int position = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, navigate.url);
        // A position of -1 means the url is not a tab-bar page; 0 or above means it is.
        if (position > -1) {
            doCallBackFailed(wjCallbacks, -10, "can not navigateTo a tabBar page ");
            return;
        }

        // When the stack cannot take another page, the url is loaded into the current context
        // instead. The call still reports success.
        if (MAPageStackManager.getInstance().canNavigateTo(appId)) {
            // The new activity receives this context's launch config along with the app id and
            // url.
            MARouterManager.getInstance().launchNavigateToActivity(maContext.getContext(), appId, navigate.url, maContext.getLaunchConfig());
        } else {
            maContext.reloadUrl(navigate.url);
        }
        // Success is reported for both branches above.
        doCallBackSuccess(wjCallbacks);
    }

    public static class Navigate {

        public String url;
    }


}
