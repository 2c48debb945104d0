/*
 * Opens an installed offline app in the web activity. The request supplies the appid, fid, an
 * optional homePage, an icon URL, a skip flag and a ticket query string. The ticket's key/value
 * pairs, plus the source app id and the icon URL, are passed to OfflineAppManger to build the page
 * URL, and any '#' fragment in the ticket is appended afterwards. Depending on skip, the URL
 * either replaces the current page or opens in a new web view, and the JS callback receives 0 on
 * success.
 */
package com.zallavo.im.jsapi.torlaren.offlineApp;

import android.net.Uri;
import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.exception.BaseException;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.OfflineAppManger;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 在webActivity打开指定离线应用
 */
public class Open extends AbsBridgeHandler {
    /**
     * JSON keys read from the request; SKIP is also read from the app's offline config.
     */
    public static final String APPID = "appid";
    public static final String HOME_PAGE = "homePage";
    public static final String SKIP = "skip";
    public static final String ICON_URL = "iconUrl";
    public static final String TICKET = "ticket";
    public static final String FID = "fid";

    public Open(JsBridgeWrapper wrapper) {
        super(wrapper);
    }


    /**
     * Parses key=value pairs from a query-like string and percent-decodes each value. A key cannot
     * contain '&', '#' or '?', so "?a=1&b=x%20y" gives a=1 and b="x y". A repeated key keeps its
     * last value, and pairs without '=' are skipped.
     */
    private Map<String, String> formatKeyValue(String param) {
        Map<String, String> result = new HashMap<>();
        Pattern pattern = Pattern.compile("([^&#\\?]+)=([^&#]*)");
        Matcher matcher = pattern.matcher(param);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            result.put(key, Uri.decode(value));
        }
        return result;
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);
        try {
            JSONObject object = new JSONObject(data);
            final String appId = object.optString(APPID);
            final String fid = object.optString(FID);
            String homePage = object.optString(HOME_PAGE, "");
            String iconUrl = object.optString(ICON_URL, "");
            String preSkip = object.optString(SKIP);
            String ticketString = object.optString(TICKET);
            String ticketHash = "";
            // For the ticket "a=1#sec", split[0] is "a=1" and ticketHash becomes "#sec". Only the
            // first fragment piece is kept, and an empty ticket gives split[0] equal to "".
            String[] split = ticketString.split("#");
            if (split.length > 1) {
                ticketHash = "#" + split[1];
            }
            Map<String, String> ticket = formatKeyValue(split[0]);
            long currentUserId = KKClient.getService(AuthService.class).getCid();
            JSONObject config = OfflineAppManger.getOfflineConfig(currentUserId, appId, fid);
            // A skip value in the app's offline config takes precedence; the request's skip is
            // used only when the config value is empty.
            String skip = config.optString(SKIP, "");
            if (TextUtils.isEmpty(skip))
                skip = preSkip;

            // These entries overwrite any ticket pairs that have the same keys.
            ticket.put(JsWebContract.FROM_OFFLINE_APP,appId);
            ticket.put(ICON_URL,iconUrl);

            // With no homePage, the app's index page is opened; otherwise homePage is resolved
            // inside the app.
            String webAppUrl = TextUtils.isEmpty(homePage) ?
                    OfflineAppManger.openOfflineAppIndex(currentUserId, appId, fid, ticket) :
                    OfflineAppManger.findOfflineAppUri(currentUserId, appId, fid, homePage, ticket);

            webAppUrl+=ticketHash;
            Logger.errorWithTag("offLineApp", "open url is "+webAppUrl);


            // Only the exact string "true" reloads the current page; any other value opens a new
            // web view.
            if(TextUtils.equals(skip,"true")){
                jsBridgeWrapper.getActivity().reloadUrl(webAppUrl);
            }else{
                jsBridgeWrapper.getActivity().openNewWeb(webAppUrl);
            }

            doCallBack(callbacks, null, 0);
        }  catch (Exception e) {
            e.printStackTrace();
            // BaseException errors return their own code through the callback; any other error
            // uses doCallBackFailed with -1 and the exception message.
            if(e instanceof BaseException){
                doCallBack(callbacks, null, ((BaseException) e).getErrCode());
            }else{
                doCallBackFailed(-1, e.getMessage());
            }

            Logger.errorWithTag("offLineApp", "Open "+e.getMessage());
        }

    }
}
