package com.quaralia.ejs.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonObject;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.view.Epth5CardDebugActivity;
import com.quaralia.ejs.view.EJSWebLoader;

import java.util.Map;

import app.common.util.NumberUtils;
import app.net.api.ApiCallback;
import app.router.ActionProvider2;

/**
 * The H5 module's operations. "ejs.provider.openNewPage" opens the page at "pageurl": an applet
 * card's debug address (h5://&lt;id&gt;.debug?type=card, as a scan hands it on) in the card debug page,
 * any other address in the offline H5 page, with the "pagestyle" given (EJSBean.pageStyle). A
 * missing pageurl is answered with a failure.
 */
public class EJSProvider extends ActionProvider2 {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                String pageUrl = params == null ? null : params.get("pageurl");
                if (TextUtils.isEmpty(pageUrl)) {
                    dataError(callback);
                    return;
                }
                Uri uri = Uri.parse(pageUrl);
                boolean debugCard = uri.isHierarchical() && uri.getAuthority() != null
                        && uri.getAuthority().endsWith(".debug") && "card".equals(uri.getQueryParameter("type"));
                EJSBean bean = new EJSBean(pageUrl);
                bean.pageStyle = NumberUtils.parseIntOrDefault(params.get("pagestyle"), bean.pageStyle);
                Intent intent = new Intent(context, debugCard ? Epth5CardDebugActivity.class : EJSWebLoader.class)
                        .putExtra("bean", bean);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            }
        });
    }
}
