/*
 * Switches the mini app to one of its tab bar pages. The handler rejects empty input, parses a url
 * with Gson and checks that the url maps to a tab bar position for the current app id. Only then
 * does it ask the router to launch that tab with the context's launch config.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.utils.GsonUtil;

public class SwitchTab extends MiniAppAbsBridgeHandler {

    public String TAG = SwitchTab.class.getSimpleName();

    public SwitchTab(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks function) {
        super.handler(data, function);
        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(function, -10, "data is empty ");
            return;
        }

        // Gson fills only the url field; any other keys in the JSON are ignored.
        Switch toSwitch = GsonUtil.GSON.fromJson(data, Switch.class);
        if (TextUtils.isEmpty(toSwitch.url)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "url"));
            return;
        }

        String appId = maContext.getAppId();
        int position = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, toSwitch.url);
        // A negative position means the url does not match any tab bar entry configured for this
        // app, so switching would have no target.
        if (position < 0) {
            doCallBackFailed(function, -10, "url not correct ");
            return;
        }

        MARouterManager.getInstance().launchSwitchTab(maContext.getLaunchConfig(), appId, toSwitch.url);
    }

    /**
     * Gson target for the request body, holding only the page url.
     */
    public static class Switch {
        public String url;
    }
}
