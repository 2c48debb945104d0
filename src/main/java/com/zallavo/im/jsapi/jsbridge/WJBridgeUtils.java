package com.zallavo.im.jsapi.jsbridge;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView helpers of the bridge.
 */
public class WJBridgeUtils {

    /**
     * Interfaces that older system WebViews add on their own and that pages could reach through
     * reflection; the bridge talks through prompt() instead, so they are removed.
     */
    public static final String[] UNSAFE_INTERFACES = {"searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};

    public static void removeJavascriptInterface(WebView webView) {
        if (webView == null) {
            return;
        }
        for (String name : UNSAFE_INTERFACES) {
            webView.removeJavascriptInterface(name);
        }
    }
}
