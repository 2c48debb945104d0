/*
 * Shows a progress dialog whose title is shortened by StrUtil.subString2 with a limit of 14, then
 * reports success. An empty title fails the call with -1. When the context is missing or the mini
 * app is not visible, nothing is shown but success is still reported.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.StrUtil;

/**
 * 显示 loading
 */
public class ShowLoading extends MiniAppAbsBridgeHandler {
    public ShowLoading(MAContext maContext) {
        super(maContext);
    }

    public String TAG = ShowLoading.class.getSimpleName();

    public class ShowLoadingDao {
        public String title;
    }

    @Override
    public void handler(final String param, final WJCallbacks cb) {
        super.handler(param, cb);

        ShowLoadingDao dao = GsonUtil.parseJsonString(param, ShowLoadingDao.class);
        if (TextUtils.isEmpty(dao.title)) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "title"));
            return;
        }
        if (maContext.getContext() != null && dao != null) {
            if (maContext.checkIsVisible()) {
                String title = dao.title;
                if (!TextUtils.isEmpty(title)) {
                    title = StrUtil.subString2(title, 14);
                }
                maContext.showProgressDialog(title);
            }
        }

        doCallBackSuccess(cb);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
