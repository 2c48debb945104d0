/*
 * Shows or hides the title icon on request. The payload is parsed into SetIconDao, and its
 * showIcon flag and iconIndex are passed to setTitleIcon on the hosting view. The values used come
 * from the parsed SetIconDao, not from the fields of SetIcon.
 */
package com.zallavo.im.jsapi.biz.navigation;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

public class SetIcon extends AbsBridgeHandler {
    public int iconIndex;
    public boolean showIcon;

    public SetIcon(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        SetIconDao dao = jsBridgeWrapper.parseJsonString(data, SetIconDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            activity.setTitleIcon(dao.showIcon, dao.iconIndex);
        }
    }

    public class SetIconDao {

        public boolean showIcon;
        public int iconIndex;
    }
}
