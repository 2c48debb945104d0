/*
 * Lets the web page navigate the hosting activity: the JSON data is parsed into GoUrlDao and its
 * url is passed to the activity's reloadUrl. No callback is sent.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

/**
 * Description: JS调用，跳转到某个网页
 */
public class GoUrl extends AbsBridgeHandler {

    public GoUrl(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        GoUrlDao goUrlDao = jsBridgeWrapper.parseJsonString(data,GoUrlDao.class);
        // If parsing yields null or the wrapper has no activity, the call is ignored without any
        // reply.
        if (goUrlDao != null && jsBridgeWrapper.getActivity() != null) {
            jsBridgeWrapper.getActivity().reloadUrl(goUrlDao.url);
        }
    }

    public class GoUrlDao{

        /**
         * Passed to reloadUrl as given.
         */
        public String url;
    }
}
