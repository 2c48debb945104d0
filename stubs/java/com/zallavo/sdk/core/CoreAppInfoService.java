/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): information about the organisation's
 * apps, fetched from the IM backend (GET /im/app?appId) and cached by app id.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.AppInfo;
import com.zallavo.sdk.api.IAppInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CoreAppInfoService extends IAppInfoService {

    private final Core core;
    private final Map<Long, AppInfo> apps = new ConcurrentHashMap<>();

    CoreAppInfoService(Core core) {
        this.core = core;
    }

    /**
     * Fetches the app (appId; transId is the caller's request id) before it returns, as the app's one caller
     * (app.webapp.RemoteWebAppService.getAppInfo) reads QueryAppInfo right after.
     */
    @Override
    public void GetAppInfo(final String transId, long appId) {
        Map<String, String> q = new HashMap<>();
        q.put("appId", String.valueOf(appId));
        try {
            AppInfo info = app(CoreJson.obj(core.http.get("/im/app", q), "app"));
            if (info != null) {
                apps.put(info.getAppId(), info);
            }
        } catch (CoreHttp.CoreException e) {
            Core.LOG.info("app info not loaded: " + e.getMessage());
        }
    }

    private static AppInfo app(JsonObject a) {
        if (a == null) {
            return null;
        }
        ArrayList<AppInfo> subs = new ArrayList<>();
        for (JsonObject s : CoreJson.objs(a, "subApps")) {
            subs.add(app(s));
        }
        return new AppInfo(CoreJson.lng(a, "appId"), CoreJson.str(a, "appName"), CoreJson.str(a, "appDes"),
                CoreJson.str(a, "appIcon"), CoreJson.str(a, "pcHome"), CoreJson.str(a, "mobileHome"),
                CoreJson.str(a, "extendedUrl"), CoreJson.lng(a, "createTime"), CoreJson.str(a, "appKey"),
                CoreJson.num(a, "type"), CoreJson.str(a, "typeName"), CoreJson.str(a, "callback"),
                CoreJson.num(a, "newWindow"), CoreJson.num(a, "needAwake"), CoreJson.num(a, "unread"),
                CoreJson.lng(a, "channelId"), CoreJson.str(a, "appConfig"), CoreJson.str(a, "channelConfig"),
                CoreJson.str(a, "subAppsId"), subs, CoreJson.num(a, "extendType"));
    }

    @Override
    public AppInfo QueryAppInfo(long appId) {
        return apps.get(appId);
    }
}
