/*
 * Supplies the mini-app SDK with this app's settings by overriding QHMiniAppConfiguration: the API
 * host, the QR-code prefix, the bridge API class list, common request parameters and the share
 * action. registerApis passes its fixed name list through addPrefix, so only names that
 * JsBridgeWrapper can map reach the SDK. requestCommonParams reads the token and ids from
 * AuthService on each call and stores a device id in DeviceId.deviceId the first time it finds
 * one. replacePort is a standalone static helper that rebuilds a URL with a given port.
 */
package com.zallavo.im.miniapp;

import android.text.TextUtils;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.im.model.chatmessage.Share;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.libs.utils.TelephonyUtil;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.qihoo.miniapp.QHMiniAppConfiguration;
import com.qihoo.miniapp.core.bridge.MAContext;

import app.chat.forward.MiniAppShareChooser;
import app.choose2.ChooseOptionsFactory;
import app.common.AppGlobals;
import app.common.JsonHelper;
import app.common.density.DeviceId;
import app.hash.TransIdGenerator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppConfiguration extends QHMiniAppConfiguration {
    /**
     * Returned unchanged by qrCodeHost.
     */
    public static final String PRE_MINI_QRCODE_URL="appletsccwork://umapp/";
    @Override
    public String host() {
        return KKVersionConfig.getBaseUrl();
    }

    /**
     * Keeps only names JsBridgeWrapper can map to a class, and prefixes each with this package.
     * For example "biz.util.shareApp" becomes "com.zallavo.im.miniapp.biz.util.shareApp". Unmapped
     * names are dropped without notice.
     */
    private List<String> addPrefix(List<String> s) {
        List<String> results = new ArrayList<>();
        for (String name: s) {
            if (JsBridgeWrapper.getClassNameFromJs(name) == null) continue;
            // The prefix comes from the runtime package of this class, so it follows the class if
            // the package is renamed.
            results.add(MiniAppConfiguration.class.getPackage().getName() + "." + name);
        }
        return results;
    }

    @Override
    public void onShareAction(final MAContext context, final String jsData) {
        // A null or failed parse result, such as from empty JSON, is replaced by an empty Share so the
        // fallbacks below still fill it.
        Share shareI = null;
        try {
            // Malformed JSON makes Gson throw; the exception is printed and shareI stays null,
            // which the next check handles.
            shareI = JsonHelper.gson.fromJson(jsData, Share.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareI == null) {
            shareI = new Share();
        }
        // The title falls back first to the page name, then to the app name; the second check
        // matters only when the page name is also empty.
        if(TextUtils.isEmpty(shareI.title)){
            shareI.title=context.getPageName();
        }
        if(TextUtils.isEmpty(shareI.title)){
            shareI.title =context.getAppName();
        }
        // A missing share path falls back to the current page path.
        if(TextUtils.isEmpty(shareI.path)){
            shareI.path=context.getPath();
        }
        try {
            // Targets a single-chat conversation type with a fixed 1L, an empty extra field, and
            // passes both the share path and the page's own path.
            MiniAppMessage message = new MiniAppMessage(
                    EConvType.ECONV_TYPE_SINGLE,
                    1L,
                    context.getAppId(),
                    context.getFid(),
                    context.getAppName(),
                    context.getAppLogo(),
                    shareI.title,
                    shareI.imageUrl,
                    shareI.path,
                    "",
                    context.getPath());
            // Both callbacks are empty, so the result of the share is not reported back to the
            // mini app.
            MiniAppShareChooser chooser = new MiniAppShareChooser(new MiniAppShareChooser.ShareCallback() {
                @Override
                public void shareSucceed() {
                }

                @Override
                public void shareFailed(String message) {

                }
            });
            chooser.setMessage(message);
            // Any exception from building the message or opening the chooser is printed and
            // swallowed.
            ChooseActivity.startChoose(context.getContext(), chooser, ChooseOptionsFactory.createEmpty());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<String> registerApis() {
        // 每一个api view 实现类都应该添加到这里，如果没有注册，将不能被找到
        List<String> apis = Arrays.asList(
                "biz.media.previewImage",
                "device.geolocation.getLocation",
                "biz.chat.pickConversation",
                "biz.chat.toConversation",
                "biz.contact.choose",
                "biz.contact.complexPicker",
                "biz.contact.getDepartmentInfo",
                "biz.customContact.customChoose",
                "biz.customContact.multipleChoose",
                "biz.qrCode.scanCode",
                "biz.account.login",
                "biz.util.showShareMenu",
                "biz.util.hideShareMenu",
                "biz.util.shareApp",
                "biz.util.shareToConversation",
                "biz.util.apiDomain",
                "biz.util.webOpenDomain"
        );
        // Wrapped as unmodifiable so callers cannot change the registered list.
        return Collections.unmodifiableList(addPrefix(apis));
    }

    @Override
    public String registerUid() {
        return super.registerUid();
    }

    @Override
    public Map<String, String> requestCommonParams() {
        Map<String,String > params=new HashMap<>();
        // A new transaction id is generated on every call rather than cached.
        String transId= TransIdGenerator.generate();
        AuthService authService= KKClient.getService(AuthService.class);
        String umid= DeviceId.deviceId;
        // When no device id is stored, the IMEI is read and written back to DeviceId.deviceId so
        // later calls skip the lookup; if it is still empty, the lookup is tried again on the next
        // call.
        if(TextUtils.isEmpty(umid)){
            umid=TelephonyUtil.getImei(AppGlobals.appContext);
            DeviceId.deviceId=umid;
        }
        params.put("access_token",authService.getToken());
        params.put("uid",authService.getUid()+"");
        params.put("cid",authService.getCid()+"");
        params.put("trans_id",transId);
        // Client version and device type are fixed strings, not read from build or device data.
        params.put("client_ver","7.0.0");
        params.put("client_umid",umid);
        params.put("dev_type","3");
        return params;
    }

    @Override
    public String qrCodeHost() {
        return PRE_MINI_QRCODE_URL;
    }

    public static  String replacePort(String devURL,String baseUrlNoPort) {
        // URI.create throws IllegalArgumentException when baseUrlNoPort is not valid URI syntax.
        URI uri = URI.create(baseUrlNoPort);
        String resultUrl = "";
        if (baseUrlNoPort.indexOf("//") != -1) {
            String[] urlBody = baseUrlNoPort.split("//");
            resultUrl = urlBody[0] + "//";
            if (devURL != null) {
                resultUrl += uri.getHost() + ":" + devURL;
            } else {
                resultUrl += uri.getHost();
            }
            if (urlBody.length >= 1) {
                if (urlBody[1].indexOf("/") != -1) {
                    String[] data = urlBody[1].split("/");
                    if (data.length > 1) {
                        for (int i = 1; i < data.length; i++) {
                            resultUrl = resultUrl + "/" + data[i];
                        }
                    }
                }
            }
        }
        return resultUrl;
    }
}
