/*
 * Returns the stored profile of an offline app to JavaScript. The appid from the request JSON and
 * the current user's cid locate the app directory, and readAppProfile's result is sent with code
 * 0. A BaseException forwards its own error code, and any other failure answers 11; both failure
 * cases send an empty string as data.
 */
package com.zallavo.im.jsapi.torlaren.offlineApp;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.exception.BaseException;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.OfflineAppManger;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.Logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 获取离线应用配置
 */
public class Get extends AbsBridgeHandler {

    public Get(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);
        try {
            JSONObject object = new JSONObject(data);
            // optString yields an empty string when appid is absent, so a missing id still reaches
            // the path lookup.
            String app = object.optString("appid");

            File appRootPath = OfflineAppManger.GET_APP_PATH(KKClient.getService(AuthService.class).getCid(), app);

            String s = OfflineAppManger.readAppProfile(appRootPath);
            Logger.errorWithTag("offLineApp"," Get filePath" + appRootPath.getAbsolutePath()+" data = " +data+" s ="+s);
            doCallBack(callbacks, s, 0);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithTag("offLineApp", "Get "+e.getMessage());
            if(e instanceof BaseException){
                doCallBack(callbacks, "", ((BaseException) e).getErrCode());
            }else{
                doCallBack(callbacks, "", 11);
            }

        }

    }
}
