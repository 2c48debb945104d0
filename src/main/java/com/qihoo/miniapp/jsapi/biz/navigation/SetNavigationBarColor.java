/*
 * Parses a backgroundColor string from the page and applies it as the title bar background through
 * the context, then reports success. A missing color is reported as a -1 failure and leaves the
 * bar unchanged.
 */
package com.qihoo.miniapp.jsapi.biz.navigation;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 动态设置导航栏颜色
 * <p>JS DATA: ${backgroundColor} 导航栏背景颜色</p>
 */
public class SetNavigationBarColor extends MiniAppAbsBridgeHandler {
    public String TAG = SetNavigationBarColor.class.getSimpleName();

    public SetNavigationBarColor(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String jsonStr, WJCallbacks function) {
        super.handler(jsonStr, function);
        SetNavigationBarColor.SetTitleBarBgColor json = GsonUtil.parseJsonString(jsonStr, SetNavigationBarColor.SetTitleBarBgColor.class);
        // An empty or absent color fails fast with code -1 before any color is parsed.
        if (TextUtils.isEmpty(json.backgroundColor)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "backgroundColor"));
            return;
        }
        int colorId = 0;
        if (!TextUtils.isEmpty(json.backgroundColor)) {
            // An unparseable string falls back to the default argument 0, so the bar is still set,
            // with value 0.
            colorId = ColorUtil.parseColor(json.backgroundColor, 0);
        }
        if (null != maContext) {
            maContext.setTitleBgColor(colorId);
        }
        doCallBack(function, true, 0);
    }

    /**
     * Gson target for the page's JSON; only backgroundColor is read.
     */
    public class SetTitleBarBgColor {
        public String backgroundColor;
    }
}
