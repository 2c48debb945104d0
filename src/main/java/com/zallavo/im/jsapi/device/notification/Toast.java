/*
 * Shows a native toast for a JavaScript bridge call, with an optional success or error icon, after
 * a delay given in seconds. The callback is answered right away with code 0 once the toast is
 * scheduled, or with -1 when the page is not visible. The script therefore never waits for the
 * toast itself.
 */
package com.zallavo.im.jsapi.device.notification;

import android.os.Handler;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import app.dialog2.DialogUtils;

import org.json.JSONObject;

public class Toast extends AbsBridgeHandler {

    public Toast(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;

    }

    @Override
    public void handler(String params, WJCallbacks callbacks) {
        super.handler(params, callbacks);
        if(!checkIsVisible()) {
            JsBridgeWrapper.doCallBackFunction(callbacks, new JSONObject(), -1, ErrCodeUtil.getErrMessage(-1));
            return ;
        }
        ToastDao toastDao = jsBridgeWrapper.parseJsonString(params, ToastDao.class);
        // Folds the requested duration into the two values passed to DialogUtils: for example 3
        // becomes 1, and 2 or less becomes 0.
        if(toastDao.duration > 2) {
            toastDao.duration = 1;
        } else {
            toastDao.duration = 0;
        }
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            // The delay is converted from seconds to milliseconds, so a delay of 2 posts the toast
            // 2000 ms later on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any icon name other than success or error leaves the icon at 0.
                    int icon = 0;
                    if (TextUtils.equals("success", toastDao.icon)) {
                        icon = R.drawable.ic_done_white_24dp;
                    } else if (TextUtils.equals("error", toastDao.icon)) {
                        icon = R.drawable.ic_error_white_24dp;
                    }
                    DialogUtils.showToastWithIcon(activity.getContext(), toastDao.text, icon, toastDao.duration);
                }
            }, toastDao.delay * 1000);
        }
        JsBridgeWrapper.doCallBackFunction(callbacks, new JSONObject(), 0, ErrCodeUtil.getErrMessage(0));
    }

    public class ToastDao {
        public String text;
        public int duration = 0;
        public long delay = 0;
        public String icon;
    }
}
