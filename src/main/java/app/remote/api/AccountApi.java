/*
 * Builds account-related requests. Each method resolves a base URL, gets a UserApiService for it
 * from ApiRequests.getLocal, packs its arguments into JSON and returns the unexecuted Observable
 * or Call, or null when no service comes back. Most bodies travel as one form field "params"
 * holding a JSON string. loginBySms instead builds a map whose "params" value is encrypted by the
 * security provider when the security flag is on. The URL helpers differ in their source (platform
 * URL, business URL or preferences) and in how they treat null or empty values, so pick the
 * matching helper when adding a call.
 */
package app.remote.api;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.home2.RouteKeys;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import app.ui.style.AppConfig2;
import lib.common.core.frame.device.ScreenUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 概述 用户相关接口模块
 */

public class AccountApi {
    /**
     * Looked up once when the class loads and shared by every method here, so the provider must be
     * registered in ServiceLocator before AccountApi is first used.
     */
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public static final ISecurityProvider securityProvider = ServiceLocator.getService(ISecurityProvider.class);

    public static Observable<BaseData<JsonObject>> loginBySms(String loginId, String sms) {
        UserApiService apiInterface = ApiRequests.getLocal(getMobileLoginRestUrl(), UserApiService.class);
        if (apiInterface != null) {
            Gson gson = new Gson();
            Map<String, Object> params = new HashMap<>();
            params.put("loginid", loginId);
            params.put("sms", sms);
            params.put("version", "8.2.0");
            params.put("islogin", 0);
            params.put("deviceinfo", ScreenUtils.getDeviceInfo());
            // The params map is serialized to JSON before any encryption, so the server receives
            // one opaque "params" form field either way.
            Map<String, String> paramsCrypt = new HashMap<>();

            // The flag is read on every call, so a change to the security setting applies to the
            // next login request.
            if (isSecurityEnabled()) {
                String securityParams = securityProvider.encryptParams(gson.toJson(params), commonInfoProvider.getSecurityParam());
                paramsCrypt.put("params", securityParams);
            } else {
                paramsCrypt.put("params", gson.toJson(params));
            }
            return apiInterface.addReliableBySms(paramsCrypt);
        }
        return null;
    }

    public static boolean isSecurityEnabled() {
        return commonInfoProvider.getSecurityParam().isSecurityEnable();
    }

    /**
     * Appends "oagxhmobile/" after ensuring a trailing slash, e.g. "a/rest" and "a/rest/" both
     * give "a/rest/oagxhmobile/".
     */
    public static String getOagxhRestUrl() {
        String result = commonInfoProvider.getPlatformRestUrl();
        result = (result.endsWith("/") ? result : result + "/") + "oagxhmobile/";
        return result;
    }


    /**
     * Same pattern as getOagxhRestUrl with "mobilelogin/", but it asks ServiceLocator for the
     * provider on each call instead of using the cached field.
     */
    public static String getMobileLoginRestUrl() {
        String result = ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
        result = (result.endsWith("/") ? result : result + "/") + "mobilelogin/";
        return result;
    }

    /**
     * Null or empty input falls back to the provider's business URL. A non-null result gets one
     * trailing slash, e.g. "b/x" gives "b/x/", while null stays null.
     */
    public static String getBusinessRestUrl2(String url) {
        if (TextUtils.isEmpty(url)) {
            url = ServiceLocator.getService(ICommonInfoProvider.class).getBusinessRestUrl();
        }
        return url != null && !url.endsWith("/") ? url + "/" : url;
    }

    /**
     * 获取通讯录分组列表
     *
     * @param type            通讯录类型
     * @param parentGroupGuid 上级分组的groupguid
     */
    public static Call<ResponseBody> getAddressGroupList(String type, String parentGroupGuid) {
        // Passing "" always selects the provider's business URL.
        UserApiService apiInterface = ApiRequests.getLocal(getBusinessRestUrl2(""), UserApiService.class);
        if (apiInterface != null) {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("parentgroupguid", parentGroupGuid);

            return apiInterface.getAddressGroupList(json.toString());
        }
        return null;
    }

    /**
     * 获取通讯录
     *
     * @param type            通讯录类型
     * @param parentGroupGuid 上级分组的groupguid
     */
    public static Call<ResponseBody> getAddressBookList(String type, String parentGroupGuid) {
        UserApiService apiInterface = ApiRequests.getLocal(getBusinessRestUrl2(""), UserApiService.class);
        if (apiInterface != null) {

            JsonObject json = new JsonObject();

            json.addProperty("type", type);
            json.addProperty("parentgroupguid", parentGroupGuid);

            return apiInterface.getAddressBookList(json.toString());
        }
        return null;
    }

    /**
     * Only null skips the slash, so a stored "" becomes "/".
     */
    public static String getNormalRestUrl() {
        String result = AppConfig2.PreferenceStore.getString("ejs_normal-rest-url");
        return (result != null && !result.endsWith("/")) ? result + "/" : result;
    }


    /**
     * 更新用户在线状态接口
     *
     * @param userStatus 用户状态
     */
    public static Observable<BaseData<JsonObject>> updateUserStatus(String userStatus) {
        UserApiService apiInterface = ApiRequests.getLocal(getNormalRestUrl(), UserApiService.class);
        if (apiInterface != null) {

            JsonObject json = new JsonObject();
            json.addProperty("userStatus", userStatus);
            return apiInterface.updateUserStatus(json.toString());
        }
        return null;
    }


    /**
     * 获取带提示的数量 存放的type类型
     */
    public static Call<ResponseBody> getCornerCount(String type) {
        String url = AppConfig2.PreferenceStore.getString(RouteKeys.tipsUrlKey);

        // Without a stored tips URL, no service is built and null is returned. The stored URL is
        // used as is, with no slash added.
        if (TextUtils.isEmpty(url)) return null;

        UserApiService apiInterface = ApiRequests.getLocal(url, UserApiService.class);
        if (apiInterface != null) {

            JsonObject json = new JsonObject();
            json.addProperty("typestr", type);
            return apiInterface.getCornerCount(json.toString());
        }
        return null;
    }

    /**
     * 获取用户角色信息
     */
    public static Observable<BaseData<JsonObject>> getUserRole() {
        UserApiService apiInterface = ApiRequests.getLocal(getOagxhRestUrl(), UserApiService.class);
        if (apiInterface != null) {

            JsonObject json = new JsonObject();
            json.addProperty("appguid", commonInfoProvider.getAppKey());
            // optString yields "" when the user info has no loginid, so the request is still sent.
            json.addProperty("loginid", commonInfoProvider.getUserInfo().optString("loginid"));

            return apiInterface.getUserRole(json.toString());
        }
        return null;
    }


}
