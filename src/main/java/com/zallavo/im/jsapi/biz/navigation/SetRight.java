/*
 * Sets a single text button on the right of the title bar. The payload gives its text, colour and
 * visibility, and whether taps go back to script. A TitleMenu is built from these values and
 * passed with an optional listener to setTitleRight. When control is set, every tap answers the
 * stored callback with code 0 and no result.
 */
package com.zallavo.im.jsapi.biz.navigation;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

public class SetRight extends AbsBridgeHandler {

    public SetRight(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }


    @Override
    public void handler(String data, WJCallbacks function) {
        super.handler(data, function);
        final SetRightDao setRightDao = jsBridgeWrapper.parseJsonString(data, SetRightDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        // show is a Boolean so an absent key can be told apart from false; absent means the button
        // is shown.
        if (setRightDao.show == null) {
            setRightDao.show = true;
        }
        if (activity != null) {
            JsWebContract.OnMenuItemClickListener onMenuItemClickListener = null;
            // Without control the listener stays null, so the button is shown but taps are not
            // reported to script.
            if (setRightDao.control) {
                onMenuItemClickListener = new JsWebContract.OnMenuItemClickListener() {
                    @Override
                    public void onClick(JsWebContract.TitleMenu menu) {

                        if (setRightDao.control) {
                            doCallBack(function, setRightDao, null, 0);
                        }

                    }

                };
            }

            JsWebContract.TitleMenu titleMenu = new JsWebContract.TitleMenu();
            titleMenu.text = setRightDao.text;
            // The button is built without an icon, whatever the payload sends.
            titleMenu.iconId = "";
            titleMenu.textColor = setRightDao.textColor;
            titleMenu.onMenuItemClickListener = onMenuItemClickListener;

            activity.setTitleRight(onMenuItemClickListener, titleMenu, setRightDao.show);

        }
    }

    public class SetRightDao extends RegisterId {
        public String text;
        public String iconId;
        public String textColor;
        public Boolean show;
        public boolean control;
    }
}
