/*
 * Handles a bridge request to open a mini app. The JSON names an app id, a version type and an
 * optional path. MiniAppUtil.generateInsideAppId combines the first two into the id the launcher
 * uses, and HostProcessMAManager starts it with the workbench launch scene.
 */
package com.zallavo.im.jsapi.biz.miniapp;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;

public class LaunchMiniApp extends AbsBridgeHandler {
    public LaunchMiniApp(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        // An empty payload, or one lacking app_id or version_type, is dropped and this handler
        // sends no answer; path may be null.
        if (!TextUtils.isEmpty(data)) {
            MiniAppDao dao = jsBridgeWrapper.parseJsonString(data, MiniAppDao.class);
            String appid = dao.app_id;
            String versionType = dao.version_type;
            String path = dao.path;
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(versionType)) {
                final String app_id = MiniAppUtil.generateInsideAppId(appid, versionType);
                HostProcessMAManager.getInstance().launchFromWay(jsBridgeWrapper.getContext(), app_id, path, new MALaunchConfig(MALaunchConfig.LaunchScene.workbench));
            }
        }
    }

    public class MiniAppDao {
        public String id;
        public String name;
        public String app_id;
        public String app_key;
        public String path;
        public String version_type;
    }
}
