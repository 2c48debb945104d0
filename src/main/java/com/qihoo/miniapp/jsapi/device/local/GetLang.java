/*
 * Answers the bridge call with the device's default locale. It wraps the locale string in a Lang
 * object and returns it through a single success callback with code 0.
 */
package com.qihoo.miniapp.jsapi.device.local;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import java.util.Locale;

public class GetLang extends MiniAppAbsBridgeHandler {

    public GetLang(MAContext maContext) {
        super(maContext);
    }

    public void handler(String paramsStr, WJCallbacks cb) {
        super.handler(paramsStr, cb);
        // Locale.toString joins language and country with an underscore, so a Chinese-mainland
        // device yields "zh_CN" rather than a tag like "zh-CN".
        String lang = Locale.getDefault().toString();
        Lang data = new Lang();
        data.lang = lang;
        doCallBack(cb, data, 0);
    }

    public class Lang {
        public String lang;
    }
}
