/*
 * Handles a mini-app request to show a toast, then answers the bridge callback with true at once,
 * without waiting for the toast to end. It does this only when the calling mini app is visible and
 * still active. It then parses ToastDao from the params and normalizes its duration, icon and
 * title length before handing them to MAToastUtil.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MiniAppPageManager;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.MAToastUtil;
import com.qihoo.miniapp.utils.StrUtil;

import org.json.JSONObject;

/**
 *  显示消息提示框
 */
public class ShowToast extends MiniAppAbsBridgeHandler {

    public String TAG = ShowToast.class.getSimpleName();

    public ShowToast(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String params, WJCallbacks cb) {
        super.handler(params, cb);

        // A mini app that is not visible gets code -1001 with an empty object. A visible but
        // inactive app gets no callback at all.
        if (!maContext.checkIsVisible()){
            doCallBack(cb, new JSONObject(), -1001);
            return;
        }
        if (!MiniAppPageManager.getInstance().checkMiniAppActiveById(maContext.getAppId())){
            return;
        }

        //解析toastDao
        ToastDao toastDao = GsonUtil.parseJsonString(params, ToastDao.class);
        // Only a null title fails. An empty title passes and is shown as it is.
        if (toastDao.title == null) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "title"));
            return;
        }

        // Zero or a negative duration becomes 2000, which is passed to MAToastUtil as the
        // duration.
        if (toastDao.duration <= 0) {
            toastDao.duration = 2000;
        }

        if (TextUtils.isEmpty(toastDao.icon)) {
            toastDao.icon = "none";
        }

        // Only "success", "error" and "loading" map to a drawable. Any other name, including the
        // default "none", leaves iconId at 0, and the toast is shown without an icon.
        int iconId = 0;
        if (TextUtils.equals("success", toastDao.icon)) {
            iconId = R.drawable.qh_ma_ic_done_white_24dp;
        } else if (TextUtils.equals("error", toastDao.icon)) {
            iconId = R.drawable.qh_ma_ic_error_white_24dp;
        } else if (TextUtils.equals("loading", toastDao.icon)) {
            iconId = R.drawable.qh_ma_loading_2;
        }

        //显示带有图标的toast时避免悬浮窗口展示过宽，文字个数超过限制时截断
        if (iconId > 0) {
            if (!TextUtils.isEmpty(toastDao.title)) {
                // With an icon, StrUtil.subString is given a limit of 7. Without one, the limit is
                // 14, so a 17-character title is cut in both cases.
                toastDao.title = StrUtil.subString(toastDao.title, 7);
            }
        } else {
            if (!TextUtils.isEmpty(toastDao.title)) {
                toastDao.title = StrUtil.subString(toastDao.title, 14);
            }
        }
        MAToastUtil.showToast(maContext.getContext(), iconId, toastDao.title, toastDao.delay, toastDao.duration);
        //直接调用回调
        doCallBack(cb, true, 0);
    }

    public class ToastDao {

        public String icon;

        public String title;

        public int duration = 0;

        public long delay = 0;

    }

}
