/*
 * Goes back one or more pages on the mini app's page stack. Empty data fails with -10, and a stack
 * at its first page fails with -1001. Otherwise delta is read from the JSON string field "delta"
 * and handed to the page-stack manager, with 1 as the default.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【MiniApp】【Native】关闭当前页面，返回上一页面或多级页面
 */
public class NavigateBack extends MiniAppAbsBridgeHandler {

    public NavigateBack(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(wjCallbacks, -10, "data is empty ");
            return;
        }
        String appId = maContext.getAppId();
        // This check runs before parsing, so a request made on the first page fails whatever its
        // delta.
        if (MAPageStackManager.getInstance().canNotNavigateBackForApi(appId)) {
            doCallBackFailed(wjCallbacks, -1001, "navigateBack:fail cannot navigate back at first page.");
            return;
        }
        PageInfo pageInfo = GsonUtil.GSON.fromJson(data, PageInfo.class);
        int delta = 1;
        // For example, {"delta":"2"} goes back two pages. {"delta":"x"} or a missing delta stays
        // at 1, because the parse error is only logged.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.delta)) {
            try {
                delta = Integer.parseInt(pageInfo.delta);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MAPageStackManager.getInstance().navigateBack(appId, delta);
    }

    public static class PageInfo {

        public String url;
        /**
         * delta is a string parsed by hand, so non-numeric input falls back to 1 instead of
         * failing Gson.
         */
        public String delta;
    }

}
