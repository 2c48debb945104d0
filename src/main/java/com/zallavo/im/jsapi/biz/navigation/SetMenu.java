/*
 * Sets the right-hand menu list of the title bar from script. The payload's items become TitleMenu
 * entries, one shared listener is attached to each, and the list is passed to setTitleRightList.
 * Taps are reported back through the same callback, so script gets one answer per tap rather than
 * one when the menu is set.
 */
package com.zallavo.im.jsapi.biz.navigation;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.RegisterId;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import java.util.List;

public class SetMenu extends AbsBridgeHandler {

    public SetMenu(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }


    @Override
    public void handler(String data, WJCallbacks function) {
        super.handler(data, function);
        final SetMenuDao setMenuDao = jsBridgeWrapper.parseJsonString(data, SetMenuDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            // On a tap, the chosen item's id is sent with code 0; tapping an item with id "share"
            // answers script with a result whose id is "share".
            JsWebContract.OnMenuItemClickListener onMenuItemClickListener = new JsWebContract.OnMenuItemClickListener() {
                @Override
                public void onClick(JsWebContract.TitleMenu menu) {
                    SetMenuResult startResult = new SetMenuResult();
                    startResult.id = menu.id;
                    doCallBack(function, setMenuDao, startResult, 0);

                }
            };
            List<JsWebContract.TitleMenu> menus = setMenuDao.items;
            for (JsWebContract.TitleMenu menu : menus) {
                menu.onMenuItemClickListener = onMenuItemClickListener;
            }
            activity.setTitleRightList(onMenuItemClickListener, setMenuDao.items);

        }
    }

    public class SetMenuDao extends RegisterId {
        public List<JsWebContract.TitleMenu> items;
    }

    /**
     * Result body for a tap, holding only the id of the tapped item.
     */
    public class SetMenuResult {
        public String id;
    }
}
