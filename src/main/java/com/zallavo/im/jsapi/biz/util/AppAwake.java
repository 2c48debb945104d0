/*
 * Bridge handler that opens another installed app from a web page. The "param" field is a URI
 * whose path has the form package;ActivityClass and whose query parameters become string extras.
 * handler first checks that the package has a launch intent. With no class given it starts that
 * launch intent. With a class, startActivity tries to open the named component directly and falls
 * back to the launch intent if that fails. Result codes are 0 when launched as asked, 4 when it
 * fell back to the launch intent, and 3 when the package has no launch intent.
 */
package com.zallavo.im.jsapi.biz.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 拉起App
 */

public class AppAwake extends AbsBridgeHandler {
    public AppAwake(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Returns false, so the caller falls back, when the component belongs to this app and is not
     * exported, or when anything throws. For example, a missing activity makes getActivityInfo
     * throw NameNotFoundException, which is caught and returns false.
     */
    private boolean startActivity(Context context, String xPackage, String className, Uri uri) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(xPackage, className);
            if (xPackage.equals(context.getPackageName())
                    && !context.getPackageManager().getActivityInfo(componentName, 0).exported) {
                return false;
            }
            intent.setComponent(componentName);
            // CLEAR_TOP with NEW_TASK starts the target in its own task and clears any activities
            // above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every query parameter is copied as a String extra; for "pkg;pkg.Main?id=5&tab=2" the
            // intent gets id="5" and tab="2".
            Set<String> queryParameterNamesSet = uri.getQueryParameterNames();
            if (queryParameterNamesSet != null && queryParameterNamesSet.size() > 0) {
                Iterator<String> queryParameterNames = queryParameterNamesSet.iterator();
                while (queryParameterNames.hasNext()) {
                    String key = queryParameterNames.next();
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the package manager has no launch intent for the package, which the
     * handler treats as not installed.
     */
    public Intent getIntent(Context context, String pkgName) {
        return context.getPackageManager().getLaunchIntentForPackage(pkgName);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" when "param" is missing, and that empty string is then parsed
            // as a URI with an empty path.
            String uriString = jsonObject.optString("param");
            Uri uri = Uri.parse(uriString);
            String paramString = uri.getPath() == null ? "" : uri.getPath();
            // 路径格式: 包名;Activity类名
            String[] path = paramString.split(";");
            JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
            // Nothing is started and no callback is sent when the wrapper has no activity.
            if (path.length > 0 && activity != null) {
                Context context = activity.getContext();
                // 获取目标APP的启动Intent，为空表示未安装
                Intent intent = getIntent(context, path[0]);
                if (intent != null) {
                    // Only a package was given, so the app's default launch intent is used and
                    // code 0 is reported.
                    if (path.length <= 1) {
                        context.startActivity(intent);
                        doCallBack(callbacks, "", 0);
                    } else {
                        if (startActivity(context, path[0], path[1], uri)) {
                            // 启动activity
                            doCallBack(callbacks, "", 0);
                        } else {
                            //　启动apk
                            context.startActivity(intent);
                            // Code 4 tells JavaScript that the named activity could not be opened
                            // and the app's launch screen was opened instead.
                            doCallBack(callbacks, "", 4);
                        }
                    }
                } else {
                    // 未找到app
                    doCallBack(callbacks, "", 3);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
