/*
 * Builds and sends the device-trust, user-check, version-check and feedback requests declared in
 * DeviceService. Each method takes its base URL from one of two helpers, both derived from the
 * provider's platform REST URL: the platform base itself, or a sibling "frame/" path one segment
 * up. It then fills a Gson JsonObject with its arguments plus device details from Build, the app
 * version and the device id. The JSON text is posted as the params field, and the method returns
 * null when no service instance is available.
 */
package app.auth.remote;

import android.os.Build;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import app.common.util.ActivityUtils;
import app.common.AppContext;
import lib.common.core.frame.device.ScreenUtils;
import io.reactivex.Observable;


public class DeviceInfoApi
{

    /**
     * Resolved once at class initialization and shared by all methods for the app key, the user
     * info and the platform URL that both base helpers start from.
     */
    public static ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * 添加信任设备
     */
    public static Observable<BaseData<JsonObject>> reportReliableDevice(String code)
    {
        DeviceService apiReport = ApiRequests.getLocal(getFrameBaseUrl(), DeviceService.class);
        if (null == apiReport)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("appversion", ActivityUtils.getAppVersionName(AppContext.getContext()));
        // The manufacturer-and-model string is sent under both "devicedetailinfo" and
        // "deviceInfo". These key spellings differ in case from checkUser's "deviceid" and
        // "deviceinfo" and are sent exactly as written.
        object.addProperty("devicedetailinfo", Build.MANUFACTURER + " " + Build.MODEL);
        object.addProperty("appguid", commonInfoProvider.getAppKey());
        object.addProperty("deviceId", ScreenUtils.getDeviceId(AppContext.getContext()));
        object.addProperty("deviceInfo", Build.MANUFACTURER + " " + Build.MODEL);
        return apiReport.addReliableDevice(object.toString());
    }

    /**
     * 检测版本信息
     */
    public static Observable<BaseData<JsonObject>> checkMobileVersion(String mobileVersion)
    {
        // This call alone obtains its service through ApiRequests.get rather than getLocal,
        // against the platform base.
        DeviceService apiReport = ApiRequests.get(getPlatformRestBase(), DeviceService.class);
        if (null == apiReport)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("mobileversion", mobileVersion);
        return apiReport.checkMobileVersion(object.toString());
    }

    /**
     * 检查用户账户信息
     */
    public static Observable<BaseData<JsonObject>> checkUser(String displayname)
    {
        DeviceService apiReport = ApiRequests.getLocal(getFrameBaseUrl(), DeviceService.class);
        if (null == apiReport)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        // Computed once and reused for both device keys; unlike reportReliableDevice, it also
        // appends the Android release version.
        String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        object.addProperty("devicedetailinfo", deviceInfo);
        object.addProperty("displayname", displayname);
        object.addProperty("deviceid", ScreenUtils.getDeviceId(AppContext.getContext()));
        object.addProperty("appguid", commonInfoProvider.getAppKey());
        object.addProperty("appversion", ActivityUtils.getAppVersionName(AppContext.getContext()));
        object.addProperty("deviceinfo", deviceInfo);
        return apiReport.checkUser(object.toString());
    }

    /**
     * 用户反馈信息
     */
    public static Observable<BaseData<JsonObject>> sendFeedback(String content)
    {
        DeviceService apiReport = ApiRequests.getLocal(getPlatformRestBase(), DeviceService.class);
        if (null == apiReport)
        {
            return null;
        }
        JsonObject object = new JsonObject();
        // Feedback goes to the platform base, not the frame base, and identifies the user from the
        // provider's current user info rather than from arguments.
        object.addProperty("userid", commonInfoProvider.getUserInfo().optString("userguid"));
        object.addProperty("content", content);
        object.addProperty("appguid", commonInfoProvider.getAppKey());
        object.addProperty("deviceinfo", ScreenUtils.getDeviceInfo());
        object.addProperty("displayname", commonInfoProvider.getUserInfo().optString("displayname"));
        return apiReport.sendFeedback(object.toString());
    }

    /**
     * 平台rest地址
     *
     * @return url
     */
    public static String getPlatformRestBase()
    {
        String url = commonInfoProvider.getPlatformRestUrl();
        if (!url.endsWith("/")) url += "/";
        return url;
    }

    /**
     * frame url
     */
    public static String getFrameBaseUrl()
    {
        String url = commonInfoProvider.getPlatformRestUrl();
        // Strips one trailing slash first, so the next step removes the last real segment rather
        // than an empty one.
        if (url.endsWith("/"))
        {
            url = url.substring(0, url.lastIndexOf("/"));
        }
        return url.substring(0, url.lastIndexOf("/")) + "/frame/";
    }
}
