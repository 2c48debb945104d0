/*
 * Overrides mini H5 navigation. A missing appId fails at once. When the loader is an
 * Epth5CardEJSFragment, the JSON in "extraData" is turned into a URL query string, and the target
 * is opened through PageNavigator with the appId and "path". Any other loader goes to the parent
 * implementation with the original arguments.
 */
package com.quaralia.app.jsapi;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ejs.api.MiniH5Api;
import com.quaralia.ejs.midevik.view.Epth5CardEJSFragment;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.fragment.PageNavigator;
import com.platform.applets.lifecycle.AppletsLifecycle;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class WplMiniH5Api extends MiniH5Api {
    @Override // com.quaralia.ejs.api.MiniH5Api
    public void navigateTo(@NotNull AppletsLifecycle webLoader, @Nullable EJSWebView ejsWebView_, @NotNull JSONObject jsonObject_, @NotNull Callback callback) {
        String optString = jsonObject_.optString("appId");
        if (TextUtils.isEmpty(optString)) {
            callback.applyFail("缺少appId");
            return;
        }
        // A missing path becomes an empty string.
        String optString2 = jsonObject_.optString("path");
        if (webLoader instanceof Epth5CardEJSFragment) {
            String optString3 = jsonObject_.optString("extraData");
            if (!TextUtils.isEmpty(optString3)) {
                StringBuilder sb = new StringBuilder();
                // extraData must be a JSON object whose values are primitives; otherwise
                // getAsJsonObject or getAsString throws. For example, {"a":"x y","b":1} builds
                // "&a=x%20y&b=1", and trimming gives "a=x%20y&b=1".
                JsonObject asJsonObject = JsonParser.parseString(optString3).getAsJsonObject();
                for (String str : asJsonObject.keySet()) {
                    sb.append("&");
                    sb.append(Uri.encode(str));
                    sb.append("=");
                    sb.append(Uri.encode(asJsonObject.get(str).getAsString()));
                }
                String sb2 = sb.toString();
                // The built string starts with '&', which is trimmed.
                optString3 = StringsKt.trimStart(sb2, '&');
            }
            PageNavigator pageNavigator = PageNavigator.instance;
            // The bridge callback is not invoked on this path.
            pageNavigator.openH5App((LifecycleOwner) webLoader, optString, optString2, optString3, false);
            return;
        }
        super.navigateTo(webLoader, ejsWebView_, jsonObject_, callback);
    }
}
