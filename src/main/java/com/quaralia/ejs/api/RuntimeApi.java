/*
 * Exposes runtime operations to web pages over the JS bridge. callMethod switches on the requested
 * name and passes the page lifecycle, web view, JSON parameters and callback to one handler, which
 * reports back through callback.applySuccess or applyFail. provideMethodNames lists the same
 * names. Handlers read app and user data from a provider fetched once per instance. Geolocation
 * first asks a routed location provider and falls back to the device LocationManager, optionally
 * fetching address details over the network. Location updates are started and stopped per login id
 * and appkey, and the page's location indicator is switched on or off to match.
 */
package com.quaralia.ejs.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.gis.MyLatLngPoint;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSApiEnable;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.util.ActivityUtils;
import frame.mobile.core.util.json.JsonObjectConverter;
import app.common.file.FileDeleteUtil;
import app.platform.base.util.gis.CoordinateConverter;
import app.platform.base.util.gis.CoordinateTransformUtil;
import app.common.PermissionUtil;
import app.router2.Router;
import app.log.LogTags;
import app.provider.ServiceLocator;
import app.platform.webapp.api.LocationApiService;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.lib.applets.service.LocationUpdateManager;
import app.platform.webapp.log.LogMessage;
import app.applets.host.AppletsHost;
import app.ui.kit.widget.dialog.builder.ConfirmDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RuntimeApi implements IBridgeImpl {
    /**
     * Not final, so any code can reassign this static name at runtime.
     */
    public static String RegisterName = "runtime";
    /**
     * Looked up once when the instance is built and shared by every handler that needs app,
     * platform, plugin or user data.
     */
    public final ICommonInfoProvider sCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);


    @Override
    public void callMethod(String name, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // A name that matches no case falls through silently, and no callback is ever invoked for
        // it.
        switch (name) {
            case "getAppKey":
                getAppKey(lifecycle, webView, param, callback);
                break;
            case "getPlatformUrl":
                getPlatformUrl(lifecycle, webView, param, callback);
                break;
            case "launchApp":
                launchApp(lifecycle, webView, param, callback);
                break;
            case "getAppVersion":
                getAppVersion(lifecycle, webView, param, callback);
                break;
            case "getEjsVersion":
                getEjsVersion(lifecycle, webView, param, callback);
                break;
            case "getPluginVersion":
                getPluginVersion(lifecycle, webView, param, callback);
                break;
            case "checkUpdate":
                checkUpdate(lifecycle, webView, param, callback);
                break;
            case "getGeolocation":
                getGeolocation(lifecycle, webView, param, callback);
                break;
            case "clearCache":
                clearCache(lifecycle, webView, param, callback);
                break;
            case "clipboard":
                clipboard(lifecycle, webView, param, callback);
                break;
            case "openUrl":
                openUrl(lifecycle, webView, param, callback);
                break;
            case "log":
                log(lifecycle, webView, param, callback);
                break;
            case "logPanel":
                logPanel(lifecycle, webView, param, callback);
                break;
            case "isApplicationExist":
                isApplicationExist(lifecycle, webView, param, callback);
                break;
            case "openSetting":
                openSetting(lifecycle, webView, param, callback);
                break;
            case "securityType":
                securityType(lifecycle, webView, param, callback);
                break;
            case "platform":
                platform(lifecycle, webView, param, callback);
                break;
            case "pluginIsEnable":
                pluginIsEnable(lifecycle, webView, param, callback);
                break;
            case "canIUse":
                canIUse(lifecycle, webView, param, callback);
                break;
            case "startLocationUpdate":
                startLocationUpdate(lifecycle, webView, param, callback);
                break;
            case "stopLocationUpdate":
                stopLocationUpdate(lifecycle, webView, param, callback);
                break;
        }
    }

    @Override
    @NonNull
    public ArrayList<String> provideMethodNames() {
        // Built fresh on each call; the entries must stay in step with the switch in callMethod,
        // because a listed name without a case gets no answer.
        ArrayList<String> apis = new ArrayList<>();
        apis.add("getAppKey");
        apis.add("getPlatformUrl");
        apis.add("launchApp");
        apis.add("getAppVersion");
        apis.add("getEjsVersion");
        apis.add("getPluginVersion");
        apis.add("checkUpdate");
        apis.add("getGeolocation");
        apis.add("clearCache");
        apis.add("clipboard");
        apis.add("openUrl");
        apis.add("log");
        apis.add("logPanel");
        apis.add("isApplicationExist");
        apis.add("openSetting");
        apis.add("securityType");
        apis.add("platform");
        apis.add("pluginIsEnable");
        apis.add("canIUse");
        apis.add("startLocationUpdate");
        apis.add("stopLocationUpdate");
        return apis;
    }

    /**
     * 【异步】获取 appkey
     *
     * @param param({})
     *
     */
    public void getAppKey(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        // The appKey comes straight from the shared provider, with no validation or fallback.
        Map<String, Object> result = new HashMap<>();
        result.put("appKey", sCommonInfoProvider.getAppKey());
        callback.applySuccess(result);

    }

    /**
     * 【异步】
     *
     * @param param({})
     *
     */
    public void getPlatformUrl(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // platformUrl is whatever REST base URL the provider reports.
        result.put("platformUrl", sCommonInfoProvider.getPlatformRestUrl());
        callback.applySuccess(result);

    }

    /**
     * 唤起应用
     *
     * @param param String(选填) packageName: "包名",
     *              String(选填) className: "",
     *              String(选填) actionName: "",
     *              Object(选填) data:"",
     *              String(选填) scheme: ""
     */
    public void launchApp(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        // optString returns an empty string for missing keys, so the TextUtils.isEmpty checks
        // below treat absent and empty values the same way.
        String packageName = param.optString("packageName");
        String className = param.optString("className");
        String actionName = param.optString("actionName");
        String scheme = param.optString("scheme");
        String data = param.optString("data");

        try {
            Intent intent = null;
            if (!TextUtils.isEmpty(packageName)) {
                intent = ActivityUtils.getLaunchIntent(lifecycle.getPageControl().getActivity(), packageName, className);
            } else if (!TextUtils.isEmpty(actionName)) {
                intent = new Intent(actionName);
            } else if (!TextUtils.isEmpty(scheme)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            }
            if (intent != null) {
                if (!TextUtils.isEmpty(data)) {
                    // data is always passed as a string extra named "data"; an object value
                    // arrives as its JSON text through optString.
                    intent.putExtra("data", data);
                }
                lifecycle.getPageControl().getActivity().startActivity(intent);
                callback.applySuccess();
            } else {
                // Reached when none of packageName, actionName or scheme is given.
                callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * 获取app version
     *
     * @param param ({})
     *
     */
    public void getAppVersion(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        Map<String, Object> result = new HashMap<>();
        // The version name is read for the app that hosts the current page's activity.
        result.put("version",
            ActivityUtils.getVersionName(lifecycle.getPageControl().getActivity()));
        callback.applySuccess(result);
    }

    /**
     * 获取EJS version
     *
     * @param param ({})
     *
     */
    public void getEjsVersion(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // A fixed string rather than a value read from build data.
        Map<String, Object> result = new HashMap<>(1);
        result.put("version", "4.2.2-sp13");
        callback.applySuccess(result);
    }

    /**
     * 获取插件 version
     *
     * @param param String(选填) pluginName: ""
     */
    public void getPluginVersion(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        String pluginName = param.optString("pluginName");

        String version = "";
        if (!TextUtils.isEmpty(pluginName)) {
            // The class name is built from the plugin name: pluginName "abc" reads VERSION_NAME
            // from com.quaralia.abc.BuildConfig through reflection.
            version = (String) ReflectUtil.getField("com.quaralia." + pluginName + ".BuildConfig", "VERSION_NAME");
        }

        Map<String, Object> result = new HashMap<>();
        // A null from reflection becomes an empty string, so the page gets "" both for an unknown
        // plugin and for an empty pluginName.
        result.put("version", version != null ? version : "");
        callback.applySuccess(result);
    }

    /**
     * 检查版本更新。
     *
     * @param param ({})
     *
     */
    @Deprecated
    public void checkUpdate(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // Always fails with a fixed message; there is no success path.
        callback.applyFail("V3.1.7开始不再提供");
    }

    /**
     * 定位
     *
     * @param param coordinate number //默认1，
     *              isShowDetail string //默认0
     *
     */
    public void getGeolocation(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // Only the exact string "1" turns on address details. coordinate defaults to 1, which
        // keeps GCJ-02 output in both location paths.
        boolean showDetail = "1".equals(param.optString("isShowDetail", "0"));
        int coordinate = param.optInt("coordinate", 1);

        // When permission is missing, the request is started and the call fails at once; the page
        // must call again after the user grants it.
        if (!PermissionUtil.hasPermission(lifecycle.getPageControl().getContext(), PermissionUtil.LOCATION_PERMISSIONS)) {
            PermissionUtil.requestPermission(lifecycle.getPageControl().getActivity(), PermissionUtil.LOCATION_PERMISSIONS, PermissionUtil.REQUEST_CODE_LOCATION);
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "location");
        // Location is first requested from another module by route path with method=location; the
        // result arrives asynchronously on the callback below.
        Router.getInstance().routeByPath(lifecycle.getPageControl().getContext(), "baidumap.provider.location", params,
            new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject location) {
                    // A null result, a reported failure or a Double.MIN_VALUE coordinate all fall
                    // back to gpsLocation with the same options.
                    if (location == null) {
                        gpsLocation(lifecycle, webView, callback, showDetail, coordinate);
                    } else {
                        double longitude = location.get("longitude").getAsDouble();
                        double latitude = location.get("latitude").getAsDouble();
                        if (longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
                            gpsLocation(lifecycle, webView, callback, showDetail, coordinate);
                        } else  {
                            // With coordinate 1 the routed result is passed through unchanged. Any
                            // other value converts it to WGS-84, choosing the converter by the
                            // reported coordinate tag, and then overwrites the tag with "wgs84".
                            if (coordinate != 1){
                                if (location.has("coordinate") && TextUtils.equals("gcj02",
                                    location.get("coordinate").getAsString())) {
                                    double[] result = CoordinateTransformUtil.convertFromGcj02(longitude, latitude);
                                    location.addProperty("longitude", result[0]);
                                    location.addProperty("latitude", result[1]);
                                } else {
                                    double[] result = CoordinateTransformUtil.convertFromOther(longitude, latitude);
                                    location.addProperty("longitude", result[0]);
                                    location.addProperty("latitude", result[1]);
                                }
                                location.addProperty("coordinate", "wgs84");
                            }
                            callback.applySuccess(location);
                        }
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                    gpsLocation(lifecycle, webView, callback, showDetail, coordinate);
                }
            });
    }

    /**
     * The lint warning is suppressed because the runtime permission check happens further down,
     * after a provider has been chosen.
     */
    @SuppressLint("MissingPermission")
    private void gpsLocation(AppletsLifecycle lifecycle, EJSWebView webView, Callback callback, boolean showDetail, int coordinate) {

        LocationManager locationManager = (LocationManager) lifecycle.getPageControl().getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_location_fail));
            return;
        }

        // Asks for a coarse, low-power provider without altitude or bearing. getBestProvider with
        // enabledOnly=true returns null when no enabled provider matches, which is reported as
        // location services being off.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        String locationProvider = locationManager.getBestProvider(criteria, true);
        if (TextUtils.isEmpty(locationProvider)) {
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_gps_not_open));
            return;
        }

        // Fails only when both fine and coarse permissions are denied; either one alone is enough
        // to continue.
        if (ContextCompat.checkSelfPermission(AppContext.get(),
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(AppContext.get(),
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        // Uses only cached fixes and never requests a fresh one; if the chosen provider has none,
        // the network provider's last fix is tried before failing.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_location_fail));
                return;
            }
        }

        // MyLatLngPoint takes latitude first, then longitude.
        MyLatLngPoint latLng = new MyLatLngPoint(location.getLatitude(), location.getLongitude());
        Map<String, Object> params = new HashMap<>();
        // coordinate 1 converts the device fix to GCJ-02 and tags it "gcj02"; any other value
        // returns the raw fix tagged "wgs84".
        if (coordinate == 1) {
            latLng = CoordinateConverter.toGcj02(latLng);
            params.put("coordinate", "gcj02");

        } else {
            params.put("coordinate", "wgs84");
        }
        // Latitude comes before longitude here, e.g. "30.5,114.3"; this string is formatted into
        // the address-lookup URL resource.
        String locStr = latLng.getLat() + "," + latLng.getLng();
        params.put("longitude", latLng.getLng());
        params.put("latitude", latLng.getLat());
        if (showDetail) {
            // With showDetail the coordinates are sent only after an address lookup; otherwise
            // params are returned at once.
            String url = webView.getContext().getString(R.string.baidumap_url, locStr);

            LocationApiService locationApiService = ApiRequests.getSecure(url, LocationApiService.class, new SecurityParam(0));
            if (locationApiService != null) {
                Call<ResponseBody> getAddressCall = locationApiService.getAddress(url);
                new SimpleRequest(getAddressCall, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // status starts at -1, so a response that fails to parse still ends in
                        // applyFail through the finally block.
                        int status = -1;
                        try {
                            JSONObject object = JsonObjectConverter.toJsonObject(data);
                            status = object.getInt("status");
                            // Only status 0 counts as success, and in that case the
                            // addressComponent JSONObject is added to the result map beside the
                            // coordinates.
                            if (status == 0) {
                                JSONObject result = object.getJSONObject("result");
                                JSONObject addressComponent = result.getJSONObject("addressComponent");
                                params.put("addressComponent", addressComponent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after a JSONException as well, so the page still gets an answer
                            // when the response is malformed.
                            if (status == 0) {
                                callback.applySuccess(params);
                            } else {
                                callback.applyFail("位置信息获取失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int code, @Nullable final String msg, @Nullable final JsonObject error) {
                        callback.applyFail(TextUtils.isEmpty(msg) ? "位置信息获取失败" : msg);
                    }
                }).setResponseType(0).setAutoRefreshToken(false).call();
            } else {
                // Reached when no service instance could be created for the lookup URL.
                callback.applyFail("位置信息获取失败");
            }
        } else {
            callback.applySuccess(params);
        }
    }

    /**
     * 清除缓存
     *
     * @param param null
     */
    public void clearCache(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // The web view is cleared on the calling thread. Cache files and databases are deleted on
        // a new background thread, and the success callback is invoked from that thread once
        // deletion ends.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes the whole cache directory of the page's context, not only web view
                // files, and then two web view database names.
                FileDeleteUtil.delete(new File(lifecycle.getPageControl().getContext().getCacheDir().getAbsolutePath()));
                lifecycle.getPageControl().getContext().deleteDatabase("webview.db");
                lifecycle.getPageControl().getContext().deleteDatabase("webviewCache.db");
                callback.applySuccess();
            }
        });
        thread.start();
    }

    /**
     * 复制到剪切板
     *
     * @param param String(必填) text: ""
     */
    public void clipboard(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // A missing text key copies an empty string, and the call still succeeds.
        String text = param.optString("text");
        ActivityUtils.copyToClipboard(lifecycle.getPageControl().getContext(), text);
        callback.applySuccess();
    }

    /**
     * 调用浏览器
     *
     * @param param String(必填) url: ""
     */
    public void openUrl(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        String url = param.optString("url");

        // An empty or missing url fails with the data-error string and starts no activity.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The string is parsed as-is; any scheme that an installed app handles for ACTION_VIEW
            // can be opened.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                lifecycle.getPageControl().getActivity().startActivity(intent);
                callback.applySuccess();
            } catch (Exception e) {
                e.printStackTrace();
                callback.applyFail(e.getMessage());
            }
        } else {
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_data_error));
        }
    }

    @Deprecated
    public void log(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        // Always fails with a fixed message; nothing is logged.
        callback.applyFail("日志功能已废弃！");
    }

    public void logPanel(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        String text = param.optString("text");
        // The page text is written under the "H5Log" tag, with an empty string when text is
        // missing.
        LogTags.log("H5Log", new LogMessage(text));
        callback.applySuccess();
    }

    /**
     * 判断APP是否安装，返回 isExist 0、不存在 1、存在
     *
     * @param param String(必填) packageName: ""
     */
    public void isApplicationExist(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> res = new HashMap<>();
        String packageName = param.optString("packageName");
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to isExist 0; otherwise isExist is 1.
            webView.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            res.put("isExist", 1);
        } catch (PackageManager.NameNotFoundException e) {
            //未安装
            res.put("isExist", 0);
        }
        callback.applySuccess(res);

    }

    /**
     * 打开手机设置页面
     *
     * @param param ({})
     */
    public void openSetting(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Started from the web view's context with no exception handling, and success is reported
        // right after the start call.
        webView.getContext().startActivity(intent);
        callback.applySuccess();
    }

    /**
     * 获取安全类型，默认0
     */
    public void securityType(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> res = new HashMap<>();
        // If the provider throws, the string resource named "security_type" is looked up by name;
        // a resource id of 0 means it is absent, so "0" is returned.
        try {
            res.put("type", sCommonInfoProvider.getSecurityType());
        } catch (Exception e) {
            e.printStackTrace();
            int id = ResManager.getStringInt("security_type");
            res.put("type", id != 0 ? AppContext.get().getString(id) : "0");
        }
        callback.applySuccess(res);
    }

    /**
     * 获取平台类型，默认0
     */
    public void platform(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> res = new HashMap<>();
        try {
            // Both keys carry the same value, from the provider or, when it throws, from the
            // "platform" string resource or "0".
            res.put("platform", sCommonInfoProvider.getPlatformType());
            res.put("type", sCommonInfoProvider.getPlatformType());
        } catch (Exception e) {
            e.printStackTrace();
            int id = ResManager.getStringInt("platform");
            String type = id != 0 ? AppContext.get().getString(id) : "0";
            res.put("platform", type);
            res.put("type", type);
        }
        callback.applySuccess(res);
    }

    /**
     * 判断插件是否存在
     *
     * @param param String(必填) pluginname:""
     */
    public void pluginIsEnable(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> res = new HashMap<>();
        String pluginname = param.optString("pluginname");
        if (TextUtils.isEmpty(pluginname)) {
            res.put("enable", 0);
        }
        // enable ends up as 1 or 0 depending on pluginEnable, which is called even when pluginname
        // is empty.
        if (sCommonInfoProvider.pluginEnable(pluginname)) {
            res.put("enable", 1);
        } else {
            res.put("enable", 0);
        }

        callback.applySuccess(res);

    }

    /**
     * 判断api是否存在
     *
     * @param param String(必填) apis
     */
    public void canIUse(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        Map<String, Object> result = new HashMap<>();

        // For a JSON array value, optString gives its JSON text, which is parsed back into an
        // array. A plain string such as "runtime.getAppKey" fails to parse and becomes a
        // one-element array.
        String apiName = param.optString("apis");
        JSONArray jsonArray;
        if (!TextUtils.isEmpty(apiName)) {
            try {
                jsonArray = new JSONArray(apiName);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = new JSONArray();
                jsonArray.put(apiName);
            }
        } else {
            // Reached only when apis is missing or empty; a missing key gives an empty array and
            // so an empty result map.
            jsonArray = param.optJSONArray("apis");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            try {
                Object obj = jsonArray.get(i);
                if (obj == null) continue;
                String apiCase = obj.toString();
                // Each entry must split into exactly two parts on ".": "runtime.canIUse" is looked
                // up as canIUse(lifecycle, "runtime", "canIUse") > 0, while "a.b.c" or "abc" maps
                // to false.
                String[] apis = apiCase.split("\\.");
                if (apis.length == 2) {
                    result.put(apiCase, JSApiEnable.canIUse(lifecycle, apis[0], apis[1]) > 0);
                } else {
                    result.put(apiCase, false);
                }
            } catch (Exception e) {
                // An exception skips only the current entry, which then has no key in the result.
                e.printStackTrace();
            }
        }
        callback.applySuccess(result);
    }

    /**
     * 开始实时定位，调用 stopLocationUpdate 后停止定位
     */
    public void startLocationUpdate(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        String appkey;
        // 判断当前是否原生模式
        boolean isApplets = lifecycle instanceof AppletsHost;
        if (isApplets) {
            appkey = ((AppletsHost) lifecycle).getController().getAppid();
        } else {
            if (TextUtils.isEmpty(webView.appKey)) {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
            appkey = webView.appKey;
        }

        // As in getGeolocation, the permission request is started and the call fails immediately,
        // so the page must retry after the user grants it.
        if (!PermissionUtil.hasPermission(lifecycle.getPageControl().getContext(), PermissionUtil.LOCATION_PERMISSIONS)) {
            PermissionUtil.requestPermission(lifecycle.getPageControl().getContext(), PermissionUtil.LOCATION_PERMISSIONS, PermissionUtil.REQUEST_CODE_LOCATION);
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }

        String loginId = sCommonInfoProvider.getUserInfo().optString("loginid");
        // The key is per user and per app: login id "u1" and appkey "k9" give "u1_k9_dialog_show".
        // A stored "1" suppresses the battery warning dialog.
        String key = loginId + "_" + appkey + "_dialog_show";
        String prefValue = PreferenceStore.get(key);
        if (!prefValue.equals("1")) {
            final ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(lifecycle.getPageControl().getActivity());
            confirmDialogBuilder.setTitle("不再提示");
            confirmDialogBuilder.setMessage("开启实时定位功能，将会持续造成APP耗电问题，请谨慎使用。");
            confirmDialogBuilder.setCancelable(false);
            // The value is saved only if the checkbox is ticked when confirming; otherwise the
            // dialog shows again on the next start.
            confirmDialogBuilder.setPositiveButton("确定", (dialog, which) -> {
                // 校验是否选中
                if (confirmDialogBuilder.isChecked()) {
                    // 选中不再提示，就存储到pref中
                    PreferenceStore.put(key, "1");
                }
                dialog.dismiss();
            });
            // The dialog does not block, so the indicator and location updates below start
            // whatever the user does with it.
            confirmDialogBuilder.show();
        }

        if (isApplets) {
            // 右上角显示定位图标
            ImageView imageView = ((AppletsHost) lifecycle).getNavRightView().primaryView;
            // The applet's top-right nav view is switched to a location icon with a looping alpha
            // animation; stopLocationUpdate restores it.
            imageView.setImageResource(R.mipmap.img_location);
            Animation myAnimation = AnimationUtils.loadAnimation(lifecycle.getPageControl().getActivity(), R.anim.midevik_nav_right_view_alpha);
            imageView.startAnimation(myAnimation);
        } else {
            // 通用界面红点
            webView.showLocationDot();
        }


        // Updates are keyed by login id and appkey, and the full param object is passed through to
        // the manager.
        LocationUpdateManager.getInstance().start(loginId, appkey, param);
        callback.applySuccess();
    }

    /**
     * 关闭后台实时定位
     */
    public void stopLocationUpdate(final AppletsLifecycle lifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        String appkey;
        // 判断当前是否原生模式
        boolean isApplets = lifecycle instanceof AppletsHost;
        if (isApplets) {
            appkey = ((AppletsHost) lifecycle).getController().getAppid();
        } else {
            // Uses the same appkey resolution as startLocationUpdate, so stop targets the pair
            // that start registered.
            if (TextUtils.isEmpty(webView.appKey)) {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
            appkey = webView.appKey;
        }
        if (isApplets) {
            // 右上角恢复更多图标
            ImageView imageView = ((AppletsHost) lifecycle).getNavRightView().primaryView;
            // The animation is cleared before the icon is swapped back to the default "more"
            // image.
            imageView.clearAnimation();
            imageView.setImageResource(R.mipmap.all_btn_more);
        } else {
            // 通用界面红点
            webView.hideLocationDot();
        }
        String loginId = sCommonInfoProvider.getUserInfo().optString("loginid");
        // No permission check is made here; stopping goes ahead even without location access.
        LocationUpdateManager.getInstance().stop(loginId, appkey);
        callback.applySuccess();
    }

    /**
     * Returns the string unchanged, typed as Object.
     */
    public static Object asObject(String value) {
        return value;
    }
}
