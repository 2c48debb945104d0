/*
 * Exposes the certificate functions as a plugin: invoke loads the CA settings, configures
 * CertManager, finds the logged-in user and calls dispatchMethod. Each invoke copies six settings
 * from one stored JSON string into separate preference keys, which CaManager reads. It also
 * completes the service base URL before the call. dispatchMethod maps the "method" parameter,
 * ignoring case, to a CaManager call, filling in absent app keys and PINs.
 */
package app.ca.sdk;

import android.content.Context;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import com.app.base.core.AppConfig;
import app.common.util.ToastUtil;
import cert.mkey.CertManager;
import com.app.plugin.BasePlugin;
import app.provider.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

public class CaPlugin extends BasePlugin
{
    /**
     * One manager per plugin; building it registers it on CaManager's event bus.
     */
    public final CaManager manager = new CaManager();

    public void dispatchMethod(String method, Map<String, String> params, String userGuid, ApiCallback<JsonObject> callback) {
        // A null or unknown method falls through to dataError at the end.
        if ("onestepdownloadcert".equalsIgnoreCase(method)) {
            // A key that is absent gets the stored app key or a fixed PIN here. A key that is
            // present but empty passes through, and CaManager then applies its own fallbacks,
            // including a different fixed PIN.
            String appkey = params.get("appkey") == null ? AppConfig.preferenceStore.get("ca_appkey") : params.get("appkey");
            String pin = params.get("pin") == null ? "111111" : params.get("pin");
            // userGuid serves as the authcode id; if it is empty, initAndDownloadCert falls back
            // to the stored ca_authcode_id.
            manager.initAndDownloadCert(appkey, userGuid, pin, callback);
        } else if ("onestepsigndata".equalsIgnoreCase(method)) {
            String signid = params.get("signid");
            String pin = params.get("pin") == null ? "111111" : params.get("pin");
            manager.signData(signid, userGuid, pin, callback);
        } else if ("initsdk".equalsIgnoreCase(method)) {
            String appkey = params.get("appkey") == null ? AppConfig.preferenceStore.get("ca_appkey") : params.get("appkey");
            manager.initSdk(appkey, userGuid, callback);
        } else if ("downloadcert".equalsIgnoreCase(method)) {
            String pin = params.get("pin") == null ? "111111" : params.get("pin");
            manager.downloadCert(userGuid, pin, callback);
        } else if ("getcertlist".equalsIgnoreCase(method)) {
            manager.getCertList(userGuid, callback);
        } else if ("delaycert".equalsIgnoreCase(method)) {
            if (callback != null)
                callback.onFailure(-1, "Unrealized plugin api", null);
        } else if ("changepin".equalsIgnoreCase(method)) {
            if (callback != null)
                callback.onFailure(-1, "Unrealized plugin api", null);
        } else if ("signdata".equalsIgnoreCase(method)) {
            if (callback != null)
                callback.onFailure(-1, "Unrealized plugin api", null);
        } else {
            dataError(callback);
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> params, final ApiCallback<JsonObject> callback) {
        String method = params.get("method");

        try {
            // Every call re-reads all six keys. Missing or invalid JSON, or any missing key,
            // throws and ends in the toast below, and the callback gets a failure.
            String res = AppConfig.preferenceStore.get("ca-resources-json");
            JSONObject jb = new JSONObject(res);
            String ca_baseurl = jb.getString("ca_baseurl");
            String authcode_id = jb.getString("ca_authcode_id");
            String appkey = jb.getString("ca_appkey");
            String sdkkey = jb.getString("ca_SDKKey");
            String sdksecret = jb.getString("ca_SDKSecret");
            String ca_platformCode = jb.getString("ca_platformCode");

            // Copied into separate keys because CaManager reads ca_authcode_id, ca_appkey,
            // ca_SDKKey, ca_SDKSecret and ca_platformCode from the preference store.
            AppConfig.preferenceStore.put("ca_baseurl", ca_baseurl);
            AppConfig.preferenceStore.put("ca_authcode_id", authcode_id);
            AppConfig.preferenceStore.put("ca_appkey", appkey);
            AppConfig.preferenceStore.put("ca_SDKKey", sdkkey);
            AppConfig.preferenceStore.put("ca_SDKSecret", sdksecret);
            AppConfig.preferenceStore.put("ca_platformCode", ca_platformCode);

            CertManager.getInstance().setAppId(AppConfig.preferenceStore.get("ca_SDKKey"));
            CertManager.getInstance().setAppKey(AppConfig.preferenceStore.get("ca_SDKSecret"));

            // The service path is appended unless the URL already contains it. For example,
            // "host/base" becomes "host/base/epqzservice/v2/mobilecert/", and "host/base/" gets
            // the path without a second slash.
            if (!ca_baseurl.contains("epqzservice/v2/mobilecert/")) {
                if (ca_baseurl.endsWith("/"))
                    ca_baseurl = ca_baseurl + "epqzservice/v2/mobilecert/";
                else ca_baseurl = ca_baseurl + "/epqzservice/v2/mobilecert/";
            }
            CertManager.getInstance().setSessionToken(ca_baseurl);

            ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
            JSONObject userInfo = infoProvider.getUserInfo();

            // optString yields an empty string when "loginid" is absent.
            String userGuid = userInfo.optString("loginid");

            dispatchMethod(method, params, userGuid, callback);
        } catch (Exception e) {
            // This catch also covers dispatchMethod, so an exception thrown synchronously by a
            // manager call ends in the same toast and -1 failure.
            ToastUtil.show("证书相关参数异常");
            if (callback != null)
                callback.onFailure(-1, "证书相关参数异常", null);
        }
    }
}
