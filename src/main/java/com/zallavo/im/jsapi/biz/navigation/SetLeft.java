/*
 * Replaces the left title button of the hosting web view with one whose label and click behaviour
 * come from script. The payload is parsed into SetLeftDao. A click listener that captures it and
 * the callback is then passed with the text to setTitleLeft.
 */
package com.zallavo.im.jsapi.biz.navigation;

import android.view.View;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

public class SetLeft extends AbsBridgeHandler {
    public String TAG = "SetLeft";

    public SetLeft(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }


    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        final SetLeftDao setLeftDao = jsBridgeWrapper.parseJsonString(data, SetLeftDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        String logMessage = "SetLeft -- handler:  " + data;
        if (activity != null) {
            // The callback is not answered now but on each tap. With control set, the tap is
            // reported to script with code 0 and no result, so the page handles going back itself;
            // otherwise the host runs its normal back action.
            activity.setTitleLeft(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setLeftDao.control) {
                        doCallBack(callback, setLeftDao, null, 0);
                    } else {
                        activity.onBackPressed();
                    }

                }
            }, setLeftDao.text);
        }
    }

    /**
     * Only text and control are read by this handler.
     */
    public class SetLeftDao extends RegisterId {
        public boolean showIcon;
        public String text;
        public boolean control;

    }
}
