/*
 * Routes a decoded scan string to an action, trying checks in order: mini-app links, then plain
 * web URLs, then JSON payloads under qrCodeKookKey, whose type picks a handler. It returns false
 * for empty input, text matching no check, or any exception during parsing or synchronous
 * handling.
 */
package app.qrcode.result;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.im.ui.qrcode.decode.QrResultActivity;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;

import app.url.UrlUtils;

import org.json.JSONObject;

public class ScanResultHandler implements CaptureActivity.ResultCallback {
    @Override
    public boolean callback(Context context, String someString) {
        if(TextUtils.isEmpty(someString)) {
            return false;
        }

        if(someString.contains("appletsccwork://umapp/")) {
            //小程序
            Uri mUri = Uri.parse(someString);
            String app_id = mUri.getQueryParameter("app_id");//小程序id
            String version_type = mUri.getQueryParameter("version_type");//小程序版本
            String path = mUri.getQueryParameter("path");//打开页面的path
            // A mini-app link missing app_id or version_type is not rejected here; it falls
            // through to the URL and JSON checks.
            if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(version_type)) {
                String inside_appId = MiniAppUtil.generateInsideAppId(app_id, version_type);
                HostProcessMAManager.getInstance().launchFromWay(context, inside_appId, path, new MALaunchConfig(MALaunchConfig.LaunchScene.urlLink));
                return true;
            }
        }

        if(UrlUtils.isValidUrl(someString)) {
            JsWebActivity.launch(context, "", someString);
            return true;
        }


        // A substring test that skips JSON parsing for text that cannot hold the payload key.
        if(!someString.contains("qrCodeKookKey")) {
            return false;
        }

        try {
            JSONObject keyJson = new JSONObject(someString).getJSONObject("qrCodeKookKey");



            int type = keyJson.getInt("type");
            if(type == 2) {
                return new ClientLoginHandler().handle(context, keyJson);
            }
            else if(type == 3) {
                return new ActivateLicenseHandler().handle(context, keyJson);
            }
            // Types other than 2 and 3 open the generic result screen with the raw scanned string.
            QrResultActivity.start(context, someString);
        }
        catch (Exception ex) {
            // Malformed JSON, a missing type key and exceptions thrown synchronously by either
            // handler all end here as an unhandled scan.
            ex.printStackTrace();
            return false;
        }


        return true;
    }
}
