/*
 * Forwards a log line from the web page to the app's Logger at error level, with the page's tag
 * prefixed by "jssdk__", then acknowledges with code 0.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.Logger;

public class Log extends AbsBridgeHandler {

    public Log(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        // When checkData() fails, nothing is logged and no reply is sent.
        if (checkData()) {
            LogDao logDao = jsBridgeWrapper.parseJsonString(data,LogDao.class);
            // A page tag of "boot" is written under the tag "jssdk__boot".
            Logger.errorWithTag("jssdk__" + logDao.tag,logDao.msg);
            doCallBack(jsCallback,null,0);
        }
    }

    public class LogDao{
        public String tag;
        public String msg;
    }
}
