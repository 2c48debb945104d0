/*
 * Sets the title bar text, and optionally a white or black text color, from the page's JSON, then
 * reports success.
 */
package com.qihoo.miniapp.jsapi.biz.navigation;

import android.graphics.Color;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 顶部标题栏设置
 * <p>JS DATA: ${title} 标题名称</p>
 */
public class SetNavigationBarTitle extends MiniAppAbsBridgeHandler {
    /**
     * Sentinel passed to setTitleText when the page gives no textStyle.
     */
    public static final int DEFAULT_TITLE_COLOR = -100;

    public SetNavigationBarTitle(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String jsonStr, WJCallbacks function) {
        super.handler(jsonStr, function);
        SetNavigationBarTitle.SetTitle json = GsonUtil.parseJsonString(jsonStr, SetNavigationBarTitle.SetTitle.class);
        int color = DEFAULT_TITLE_COLOR;
        if (!TextUtils.isEmpty(json.textStyle)) {
            // Only the exact string "white" gives white; any other non-empty style, such as
            // "dark", gives black.
            color = TextUtils.equals(json.textStyle, "white") ? Color.WHITE : Color.BLACK;
        }

        if (null != maContext) {
            // The title is passed as parsed, so it is null when the page omits it.
            maContext.setTitleText(json.title, color);
        }
        doCallBack(function, true, 0);
    }

    public class SetTitle {
        public String title;
        public String textStyle;
    }
}
