/*
 * Shows the host page's progress dialog when a JavaScript call asks for a preloader, and closes it
 * when the JsViewManager singleton tells its listeners to close popup views. The constructor
 * registers this handler with that manager and onDestroy unregisters it, so an instance keeps
 * receiving close events until it is destroyed.
 */
package com.zallavo.im.jsapi.device.notification;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.JsViewManager;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

public class ShowPreloader extends AbsBridgeHandler implements JsViewManager.JsViewListener {

    public class ShowPreloaderDao {
        public String text;
        public Boolean showIcon;
    }

    public String text;
    public boolean showIcon = true;

    public ShowPreloader(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;

        JsViewManager.getInstance().addJsViewListener(this);
    }

    @Override
    public void closePopsupView() {
        if (jsBridgeWrapper.getActivity() != null) {
            jsBridgeWrapper.getActivity().closeProgressDialog();
        }
    }

    @Override
    public void handler(String params, WJCallbacks callbacks) {
        super.handler(params, callbacks);

        // Nothing is shown if the activity is gone, the params do not parse, or the page is not
        // visible; only the text field reaches the dialog.
        ShowPreloaderDao showPreloaderDao = jsBridgeWrapper.parseJsonString(params, ShowPreloaderDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (activity != null && showPreloaderDao != null && activity.checkIsVisible())
            activity.showProgressDialog(showPreloaderDao.text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        JsViewManager.getInstance().removeJsViewListener(this);
    }
}
