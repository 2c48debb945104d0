/*
 * Handles an init bridge call by reading the jsApiList array from the request and registering
 * those method names on the web view set through setBridgeWebView. It replies with code 0 after
 * registering, or with code 1 when the list is missing or the JSON cannot be parsed.
 */
package com.zallavo.im.jsapi;

import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Init extends AbsBridgeHandler {

    public final String LIST_PARAM = "jsApiList";
    public WeakReference<WJBridgeWebView> webViewWeakReference;

    public Init(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }


    @Override
    public void handler(String data, WJCallbacks callBack) {
        super.handler(data, callBack);
        try {
            // The data is parsed again here to read the array; the base class keeps only
            // appBridgeRegisterId.
            JSONObject jsonObj = new JSONObject(data);
            JSONArray list = jsonObj.optJSONArray(LIST_PARAM);
            if (list != null) {
                List<String> methodNames = new ArrayList<String>();
                for (int i = 0; i < list.length(); i++) {
                    // optString turns a non-string element into its string form and a missing one
                    // into an empty string.
                    methodNames.add(list.optString(i));
                }
                // Needs setBridgeWebView to have been called first; the registration result is not
                // returned to the page.
                jsBridgeWrapper.registerHandler(webViewWeakReference.get(), methodNames);
                doCallBack(callBack, "", 0);
            } else {
                // A request without a jsApiList array gets code 1 and nothing is registered.
                doCallBack(callBack, "", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            doCallBack(callBack, "", 1);
        }
    }

    public void setBridgeWebView(WJBridgeWebView wjBridgeWebView) {
        webViewWeakReference = new WeakReference<>(wjBridgeWebView);
    }

}
