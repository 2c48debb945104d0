/*
 * Bridge handler that shares the current mini app page through the share manager's chooser. Path
 * and title come from the request JSON and fall back to the current page URL and page name. A
 * successful share is logged as a tracking event and reported with code 0. A failed share is
 * reported with code -1001 and the chooser's message.
 */
package com.zallavo.im.miniapp.biz.util;

import android.text.TextUtils;

import com.zallavo.im.miniapp.MiniAppShareManager;
import com.zallavo.im.miniapp.model.MAShareInfo;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.qdas.MiniAppTrackerManager;
import com.qihoo.miniapp.utils.GsonUtil;

import app.chat.forward.MiniAppShareChooser;

public class ShareApp extends MiniAppAbsBridgeHandler {
    public ShareApp(MAContext maContext) {
        super(maContext);
    }


    /**
     * Request body parsed from the event JSON; each field is optional.
     */
    public static class Share {
        public String path;
        public String imageUrl;
        public String title;
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);
        // When checkData fails, this handler returns without sending any reply itself.
        if(!checkData()) {
            return;
        }
        Share share = GsonUtil.GSON.fromJson(event, Share.class);
        String appLogo = maContext.getAppLogo();
        String appName = maContext.getAppName();
        String pageName = maContext.getPageName();
        String path = maContext.getUrl();
        // With no path given, the part of the page URL after the first '#' is used; for example
        // "index.html#/pages/a" gives "/pages/a". With no '#', indexOf returns -1, so substring(0)
        // keeps the whole URL.
        path = TextUtils.isEmpty(share.path) ? path.substring(path.indexOf("#") + 1) : share.path;
        String title = TextUtils.isEmpty(share.title) ? pageName : share.title;
        // The cover image may be null or empty, and it is passed on without a check.
        String coverUrl = share.imageUrl;
        MAShareInfo shareInfo = new MAShareInfo(maContext.getAppId(), maContext.getFid(),
                appName, appLogo, title, coverUrl, path);
        MiniAppShareManager.getInstance().startShareFromApi(maContext, shareInfo, new MiniAppShareChooser.ShareCallback() {
            @Override
            public void shareSucceed() {
                String buttonText = "button";
                // The event is logged as a button share, with an empty string in the fifth
                // argument and the page name taken before the share.
                MiniAppTrackerManager.getInstance().onShareEvent(
                        shareInfo.getMiniAppId(),
                        buttonText,
                        shareInfo.getTitle(),
                        shareInfo.getPath(),
                        "",
                        pageName);
                doCallBack(cb, "", 0);
            }

            @Override
            public void shareFailed(String errMsg) {
                doCallBackFailed(cb, -1001, errMsg);
            }
        });
    }
}
