/*
 * Fetches cookies from the X5 CookieManager for the host part of a URL and logs only whether any
 * were found, not their value.
 */
package com.zallavo.im.jsapi.browser;

import com.tencent.smtt.sdk.CookieManager;

import app.common.Logger;

public class KKCookieUtil {

    public static String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(getDomain(url));
        Logger.infoRaw("url:"+url+" hasCookie:"+(cookieStr != null));
        return cookieStr;
    }


    public static String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            int index = url.indexOf('/');
            url = url.substring(0, index);
        }
        return url;
    }

}
