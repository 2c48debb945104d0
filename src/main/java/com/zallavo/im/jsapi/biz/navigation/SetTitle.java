/*
 * Sets the title text, its colour and the bottom border of the hosting web view from a script
 * payload.
 */
package com.zallavo.im.jsapi.biz.navigation;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import app.helper.ColorUtils;

public class SetTitle extends AbsBridgeHandler {
    public String TAG = "SetTitle";

    public SetTitle(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        SetTitleDao dao = jsBridgeWrapper.parseJsonString(data, SetTitleDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        // An empty title keeps the view's current title instead of blanking it.
        if (TextUtils.isEmpty(dao.title) && activity != null) {
            dao.title = activity.getTitle();
        }
        // 0 stays the colour when textColor is empty, and is also the fallback given to
        // parseColor.
        int color = 0;
        if (!TextUtils.isEmpty(dao.textColor)) {
            color = ColorUtils.parseColor(dao.textColor, 0);
        }
        if (activity != null) {
            // The third argument is the negation of borderBottomShow, so a payload with
            // borderBottomShow true passes false.
            activity.setTitleText(dao.title, color, !dao.borderBottomShow);
        }

    }

    public class SetTitleDao {
        public String title;
        public String textColor;
        public boolean borderBottomShow;
    }
}
