/*
 * Bridge handler that navigates from a web page to a link. A URL with the "torlaren" scheme is
 * turned into an ARouter route under "/act/"; its query parameters go into a Bundle along with
 * fromJs=true. Any other URL is opened in a new web view through the bridge's activity. In both
 * cases success is reported right after the dispatch, whatever the target does.
 */
package com.zallavo.im.jsapi.biz.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import com.app.base.route.service.MessageReadListService;
import com.app.base.route.service.MessageService;
import com.app.base.route.service.UserProfileService;
import app.common.Logger;
import app.url.UrlUtils;

import java.util.Map;

/**
 * des: 跳转到指定页面
 */

public class OpenLink extends AbsBridgeHandler {

    /**
     * Request body; url is the link to open, and an empty one fails with code 1.
     */
    public class OpenLinkDao {
        public String url;
    }

    /**
     * URLs with this scheme are routed to native pages instead of being loaded as web pages.
     */
    public static final String SCHEME_TORLAREN = "torlaren";
    public static final String OPEN_VIEW = "openView";    //打开本地页面
    public String TAG = "Close";

    public OpenLink(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    private void doOpenUrl(WJCallbacks callbacks, OpenLinkDao openLinkDao) {
        JsWebContract.JsWebView jsWebView = jsBridgeWrapper.getActivity();
        // With no activity the URL is not opened, but the handler still reports success
        // afterwards.
        if (jsWebView != null) {
            jsWebView.openNewWeb(openLinkDao.url);
        }
    }

    //根据规则打开本地页面    在此跳转
    private void openLocalView(WJCallbacks callbacks, Context context, String action,
                               Map<String, String> paramsMap) {
        Bundle bundle = new Bundle();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        //从JS进入
        bundle.putBoolean("fromJs", true);
        // "message/messageReadList" must be checked before the broader "message" prefix, because
        // it also starts with "message" and would otherwise go to MessageService.
        if (action.startsWith("message/messageReadList")) {
            ((MessageReadListService) ARouter.getInstance().build("/act/" + action).navigation()).open(bundle);
        } else if (action.startsWith("message")) {
            ((MessageService) ARouter.getInstance().build("/act/" + action).navigation()).open(bundle);
        } else if (action.startsWith("profile/user_profile")) {
            ((UserProfileService) ARouter.getInstance().build("/act/" + action).navigation()).open(bundle);
        } else {
            // Any other action is a plain page route that receives the bundle as extras and is
            // started from the given context.
            ARouter.getInstance().build("/act/" + action).with(bundle).navigation(context);
        }
    }

    public void doOpenNative(WJCallbacks callbacks, Context context, Uri uri) {
        Map<String, String> paramsMap = UrlUtils.getQueryParams(uri.toString());
        String action = uri.getEncodedAuthority() + uri.getEncodedPath();
        openLocalView(callbacks, context, action, paramsMap);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);

        Logger.verboseWithTag(TAG, "handler data = " + json);

        OpenLinkDao openLinkDao = jsBridgeWrapper.parseJsonString(json, OpenLinkDao.class);

        if (TextUtils.isEmpty(openLinkDao.url)) {
            doCallBackFailed(1, " url is empty ");
            return;
        }

        Uri uri = Uri.parse(openLinkDao.url);


        // The scheme is compared case-sensitively, so only the exact lowercase "torlaren" goes to
        // native routing.
        if (SCHEME_TORLAREN.equals(uri.getScheme())) {
            doOpenNative(callbacks, jsBridgeWrapper.getActivity().getContext(), uri);
        } else {
            doOpenUrl(callbacks, openLinkDao);
        }
        doCallBackSuccess(callbacks);
    }


}
