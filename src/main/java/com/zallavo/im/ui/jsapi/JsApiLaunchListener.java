package com.zallavo.im.ui.jsapi;

import android.content.Context;

/**
 * Opens a native screen (nativeClass) that a web page asked for through biz.util.openNative, with
 * the page's title and its JSON arguments.
 */
public interface JsApiLaunchListener {
    void launcher(Context context, Class nativeClass, String name, String jsonArgs);
}
