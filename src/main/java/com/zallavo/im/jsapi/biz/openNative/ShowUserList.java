/*
 * Bridge handler that reads the JavaScript call's JSON into ShowUserListDao, which carries a title
 * string and a list of user ids as longs.
 */
package com.zallavo.im.jsapi.biz.openNative;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import java.util.ArrayList;

/**
 * des: 展示用户列表
 */

public class ShowUserList extends AbsBridgeHandler {
    public ShowUserList(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
       ShowUserListDao  showUserListDao = jsBridgeWrapper.parseJsonString(json,ShowUserListDao.class);
    }

    public class ShowUserListDao {
        public String title;
        public ArrayList<Long> users;
    }
}
