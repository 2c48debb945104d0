/*
 * Exposes device, attendance, sharing and reminder-settings functions to web pages through the JS
 * bridge. callMethod maps a method name to one static handler, and each handler answers through
 * the bridge Callback with applySuccess or applyFail. The state shared between calls is
 * AppConfig2.PreferenceStore: the setters write the shortcut, meeting-reminder and schedule flags,
 * and the getters read the first two back. One-click attendance is a chain of asynchronous steps:
 * location lookup, then an auth code, then the attendance request, and finally the returned time
 * is cached per login id. The handlers that need permissions answer only after the system
 * permission dialog returns.
 */
package com.quaralia.dzt.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.dzt.bean.BDLocationBean;
import com.quaralia.dzt.bean.InsertAttendanceBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.platform.applets.lifecycle.AppletsLifecycle;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import app.common.PermissionUtil;
import lib.common.core.frame.device.ScreenUtils;
import app.router2.Router;
import app.provider.ServiceLocator;
import framework.core.ui.widget.dialog.DialogUtil;
import app.remote.api.AppCenterApi;
import app.home2.NewbieGuide;
import app.share.util.ShareContent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OA_DeviceApi implements IBridgeImpl {
    public static String RegisterName = "oa_device";
    /**
     * Two digits, a colon and two digits, twice; used with matches(), so the whole string must
     * fit, e.g. "09:01:33" passes but "9:01:33" and "09:01:33 " fail.
     */
    public static Pattern pattern = Pattern.compile("[0-9]{2}:[0-9]{2}:[0-9]{2}");

    /**
     * 本地日程提醒
     */
    public static void asyncLocalSchedule(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // optString yields "" for a missing key, so an absent status takes the else branch and
        // turns the reminder off.
        String status = data.optString("status");
        if ("1".equals(status)) {
            // The flag is saved as "1" only after the calendar and contacts permissions are
            // granted, so the stored value never claims access the app lacks.
            checkPermissionRequest(appModule.getPageControl().getActivity(), new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    AppConfig2.PreferenceStore.put("REMIND_ASYNC_LOCAL_SCHEDULE", "1");
                    Map<String, Object> data = new HashMap<>();
                    data.put("status", "1");
                    callback.applySuccess(data);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    // Clearing the flag on denial keeps the stored state in line with the
                    // permission result.
                    AppConfig2.PreferenceStore.put("REMIND_ASYNC_LOCAL_SCHEDULE", "");
                    callback.applyFail(msg);
                }
            });
        } else {
            // Any status other than "1" clears the flag and reports "0" at once, without asking
            // for permissions.
            AppConfig2.PreferenceStore.put("REMIND_ASYNC_LOCAL_SCHEDULE", "");
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("status", "0");
            callback.applySuccess(returnData);
        }
    }

    /**
     * 调用api接口,返回状态要存入本地
     */
    public static void callAttendanceApi(InsertAttendanceBean bean, Callback callback) {
        // The bean must already carry the auth code set by getAttendanceAuth, because this is the
        // last step of the attendance chain.
        Call<ResponseBody> call = AppCenterApi.insertAttendance(bean);
        // 实例化请求对象
        SimpleRequest request = new SimpleRequest(call, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Success needs a non-empty "result" string in HH:mm:ss form; a missing or empty
                // result fails with "result", and a badly formed one fails with "showTime", so the
                // page can tell the two cases apart.
                if (result.has("result")) {
                    String date = result.get("result").getAsString();
                    if (!TextUtils.isEmpty(date)) {
                        //缓存
                        ICommonInfoProvider mICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
                        JSONObject mUserInfo = mICommonInfoProvider.getUserInfo();
                        // Cache key is the login id plus "_attendance", e.g. login id "u01" gives
                        // "u01_attendance", so each user on the device keeps a separate last time.
                        String key = mUserInfo.optString("loginid") + "_attendance";
                        // Only a time that matches the pattern is cached and returned, e.g.
                        // "08:59:12" is stored and sent back as "time", while "8:59" gets
                        // applyFail("showTime") and leaves the previous cache untouched.
                        boolean isMatched = checkStrFormat(date);
                        if (isMatched) {
                            //PreferenceStore应该只用存正确的状态
                            AppConfig2.PreferenceStore.put(key, date);
                            Map<String, Object> data = new HashMap<>();
                            data.put("time", date);
                            callback.applySuccess(data);
                        } else {
                            callback.applyFail("showTime");
                        }
                    } else {
                        callback.applyFail("result");
                    }
                } else {
                    callback.applyFail("result");
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject ext) {
                // The server's code and message are dropped; the page always gets the same fixed
                // failure text.
                callback.applyFail("接口失败");
            }

        });
        // Nothing is sent until call() runs; the anonymous callback above only handles the reply.
        request.call();
    }

    /**
     * Asks for calendar and contacts read and write permissions in one request; RxPermissions
     * emits a single Boolean that is true only when all four are granted, and success is reported
     * with a null response while denial reports code 0 and a localized message.
     */
    public static void checkPermissionRequest(Activity activity, ApiCallback<JsonObject> callback) {
        RxPermissions requester = new RxPermissions(activity);
        requester.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR//日历
                , Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)//通讯录
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            callback.onResponse(null);
                        } else {
                            callback.onFailure(0, activity.getString(R.string.open_access), null);
                        }
                    }
                });
    }

    public static boolean checkStrFormat(String str) {
        return pattern.matcher(str).matches();
    }

    /**
     * Second step of attendance: it gets a check code from the router provider and then hands the
     * bean on to callAttendanceApi, so a failure here stops the chain before any attendance
     * request is sent.
     */
    public static void getAttendanceAuth(InsertAttendanceBean bean, Callback callback, Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "createcheckcode");
        param.put("validityperiod", "1");
        //根据当前登录用户的guid生成关键码
        ICommonInfoProvider mICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        JSONObject mUserInfo = mICommonInfoProvider.getUserInfo();
        // The check code is derived from the current user's guid, with a validity period of "1".
        param.put("plainkey", mUserInfo.optString("userguid"));

        Router.getInstance().routeByPath(context, "oacustomplugin.oacustomprovider.createCheckCodeAction", param, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                // Both a null response and a missing "result" give "", so both end in the same
                // auth failure.
                String auth = response != null && response.has("result") ? response.get("result").getAsString() : "";
                if (!TextUtils.isEmpty(auth)) {
                    // The auth code is stored in the bean before the API call, which sends the
                    // bean as built.
                    bean.setAuth(auth);
                    //调用api接口  获取时间
                    callAttendanceApi(bean, callback);
                } else {
                    callback.applyFail("auth信息获取失败");
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                callback.applyFail("auth信息获取失败");
            }
        });
    }

    /**
     * app设备信息
     */
    public static void getDeviceInfo(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("deviceName", Build.DEVICE);
        returnData.put("osType", "android");
        // Build.VERSION.SDK is the API level as a string, e.g. "29".
        returnData.put("osVersion", Build.VERSION.SDK);

        Activity activity = appModule.getPageControl().getActivity();
        returnData.put("deviceID", ScreenUtils.getDeviceId(activity));
        // The status bar height is turned from pixels to dp, so the page gets a size that does not
        // depend on screen density.
        returnData.put("statusBarHeight", DensityUtils.pxToDp(activity, ScreenUtils.getStatusBarHeight(activity)));
        callback.applySuccess(returnData);
    }

    /**
     * 返回会议提醒状态
     *
     * @return 状态 空或者0都为不默认提醒
     */
    public static void getMeetingNoticeStatus(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // A stored value of "" (never set, or set with a missing status) is reported as "0", so
        // reminders are off by default.
        String status = AppConfig2.PreferenceStore.get("status_meeting_remind");
        if (TextUtils.isEmpty(status)) {
            status = "0";
        }
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("status", status);
        callback.applySuccess(returnData);
    }

    /**
     * 返回快捷按钮状态
     *
     * @return 状态 空或者1都为开启状态
     */
    public static void getScreenShortCutStatus(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        String status = AppConfig2.PreferenceStore.get("status_screen_shortcut");
        // Without both storage permissions the status is forced to "0", whatever is stored.
        if (!PermissionUtil.hasPermissions(appModule.getPageControl().getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            status = "0";
        }
        Map<String, Object> returnData = new HashMap<>();
        // Empty or "1" maps to "1", so the shortcut counts as on by default; any other stored
        // value, e.g. "0" or "2", maps to "0".
        if (TextUtils.isEmpty(status) || TextUtils.equals("1", status)) {
            returnData.put("status", "1");
        } else {
            returnData.put("status", "0");
        }
        callback.applySuccess(returnData);
    }

    /**
     * 签到api  保存获取时间
     */
    public static void oneClickAttendance(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        Context context = appModule.getPageControl().getContext();
        //判断定位权限
        if (!PermissionUtil.hasPermissions(context, PermissionUtil.locationPermissions)) {
            //没有权限
            PermissionUtil.requestPermissions(context, PermissionUtil.locationPermissions, PermissionUtil.requestCode);
            // The permission request is only started here and the call fails at once; the page has
            // to call again after the user grants location access.
            Map<String, String> returnData = new HashMap<>(1);
            returnData.put("time", "");
            callback.applyFail("没有定位权限");
            return;
            //仅定位获取经纬度
        } else {
            Map<String, String> param = new HashMap<>(1);
            param.put("method", "location");
            param.put("isallowofflinelocation", "0");
            Router.getInstance().routeByPath(context, "baidumap.provider.location", param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    InsertAttendanceBean bean = new InsertAttendanceBean();
                    // Parsing sits inside try: a null response makes Gson return null, and the
                    // resulting exception is caught and reported as "定位失败", like any malformed
                    // location.
                    try {
                        Gson gson = new Gson();
                        BDLocationBean locationBean = gson.fromJson(response, BDLocationBean.class);
                        bean.setAttendlocation(locationBean.getAddress());
                        bean.setArea_jd(String.valueOf(locationBean.getLongitude()));
                        bean.setArea_wd(String.valueOf(locationBean.getLatitude()));
                        bean.setArea1(locationBean.getProvince());
                        bean.setArea2(locationBean.getCity());
                        bean.setArea3(locationBean.getDistrict());
                        // Only the address is checked; a fix without an address counts as a failed
                        // location even if it has coordinates.
                        if (bean.getAttendlocation() != null) {
                            //获取auth码
                            getAttendanceAuth(bean, callback, context);
                        } else {
                            callback.applyFail("定位失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.applyFail("定位失败");
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callback.applyFail("定位失败");
                }
            });
        }
    }

    /**
     * 重置新手引导
     */
    public static void reSetNewbieGuide(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        //重置是否展示新手引导
        AppConfig2.PreferenceStore.put("ejs_isShowNewbieGuide", "");
        //清空展示次数
        Set<String> keySet = NewbieGuide.INSTANCE.getShowCounts().keySet();
        // Each known guide key is cleared both in the store and in the in-memory counts, so the
        // two agree until the guides are shown again.
        for (String key : keySet) {
            AppConfig2.PreferenceStore.put(key, "");
            NewbieGuide.INSTANCE.getShowCounts().put(key, 0);
        }
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("result", "success");
        callback.applySuccess(returnData);
    }

    /**
     * 分享消息
     */
    @SuppressLint("CheckResult")
    public static void sendShareMsg(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) throws JSONException {
        // Each field keeps its default when its key is missing: "content" falls back to the fixed
        // action text and "icon" to the stored "email_share_icon" value.
        String url = "";
        if (data.has("url")) {
            url = data.optString("url");
        }
        String title = "";
        if (data.has("title")) {
            title = data.optString("title");
        }
        String actionText = "点击查看详情>>";
        if (data.has("content")) {
            actionText = data.optString("content");
        }
        String icon = AppConfig2.PreferenceStore.get("email_share_icon");
        if (data.has("icon")) {
            icon = data.optString("icon");
        }
        String type = "";
        if (data.has("type")) {
            type = data.optString("type");
        }
        String buttonText = "";
        if (data.has("picturePath")) {
            buttonText = data.optString("picturePath");
        }
        String picturePath = "";
        String groupGuid = "";
        if (data.has("resultData")) {
            // getJSONObject throws JSONException when "resultData" is not an object; callMethod
            // catches it and sends the message to applyFail.
            picturePath = data.getJSONObject("resultData").optString("groupData");
            groupGuid = data.getJSONObject("resultData").optString("resultData");
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(title);
        shareContent.setIcon(url);
        shareContent.setActionText(actionText);
        shareContent.setDescription(icon);
        shareContent.setType(type);
        shareContent.setUrl(picturePath);
        shareContent.setImageUrl(groupGuid);
        shareContent.setButtonText(buttonText);
        // The share UI is opened and success is reported straight away, without waiting for the
        // user to finish or cancel sharing.
        shareContent.open(appModule.getPageControl().getContext());

        Map<String, Object> returnData = new HashMap<>();
        returnData.put("result", "success");
        callback.applySuccess(returnData);

    }

    /**
     * 保存会议通知提醒状态
     */
    public static void setMeetingNoticeStatus(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        String status = data.optString("status");
        // The status is stored as given, even "" when the key is missing, and
        // getMeetingNoticeStatus then reads that as "0".
        AppConfig2.PreferenceStore.put("status_meeting_remind", status);
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("result", "success");
        callback.applySuccess(returnData);
    }

    /**
     * 保存快捷按钮状态
     */
    @SuppressLint("CheckResult")
    public static void setScreenShortCut(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        String status = data.optString("status");
        //如果打开需要请求动态权限
        Map<String, Object> returnData = new HashMap<>();
        // Any value other than "1" (including "" for a missing key) is saved directly, with no
        // permission request.
        if (!TextUtils.equals(status, "1")) {
            AppConfig2.PreferenceStore.put("status_screen_shortcut", status);
            returnData.put("result", "success");
            callback.applySuccess(returnData);
            // The event is posted after the store is updated, in this branch and in the permission
            // branch alike.
            EventBus.getDefault().post(new AppEvent(64245));
        } else {
            // Turning the shortcut on needs both storage permissions; on denial the stored status
            // becomes "0", a message is shown and the result is "false", but applySuccess is still
            // called, so the page must check "result".
            new RxPermissions(appModule.getPageControl().getActivity()).request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        AppConfig2.PreferenceStore.put("status_screen_shortcut", status);
                        returnData.put("result", "success");
                    } else {
                        returnData.put("result", "false");
                        AppConfig2.PreferenceStore.put("status_screen_shortcut", "0");
                        DialogUtil.showMessage(appModule.getPageControl().getActivity(), AppContext.getInstance().getString(com.quaralia.ejs.R.string.permission_storage));
                    }
                    //更新快捷按钮
                    EventBus.getDefault().post(new AppEvent(64245));
                    callback.applySuccess(returnData);
                }
            });
        }
    }

    @Override
    public void callMethod(String methodName, AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // Names not listed here match no case and get no callback at all.
        switch (methodName) {
            case "getDeviceInfo":
                getDeviceInfo(appModule, webView, data, callback);
                break;
            case "oneClickAttendance":
                oneClickAttendance(appModule, webView, data, callback);
                break;
            case "reSetNewbieGuide":
                reSetNewbieGuide(appModule, webView, data, callback);
                break;
            case "setScreenShortCut":
                setScreenShortCut(appModule, webView, data, callback);
                break;
            case "getScreenShortCutStatus":
                getScreenShortCutStatus(appModule, webView, data, callback);
                break;
            case "asyncLocalSchedule":
                asyncLocalSchedule(appModule, webView, data, callback);
                break;
            case "sendShareMsg":
                // Only sendShareMsg throws a checked exception; it is turned into applyFail with
                // the exception message so the page still gets an answer.
                try {
                    sendShareMsg(appModule, webView, data, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.applyFail(e.getMessage());
                }
                break;
            case "setMeetingNoticeStatus":
                setMeetingNoticeStatus(appModule, webView, data, callback);
                break;
            case "getMeetingNoticeStatus":
                getMeetingNoticeStatus(appModule, webView, data, callback);
                break;
        }
    }

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        // Each name here has a matching case in callMethod; a name added to one list needs the
        // same entry in the other.
        ArrayList<String> methodArray = new ArrayList<>();
        methodArray.add("getDeviceInfo");
        methodArray.add("oneClickAttendance");
        methodArray.add("reSetNewbieGuide");
        methodArray.add("setScreenShortCut");
        methodArray.add("getScreenShortCutStatus");
        methodArray.add("asyncLocalSchedule");
        methodArray.add("sendShareMsg");
        methodArray.add("setMeetingNoticeStatus");
        methodArray.add("getMeetingNoticeStatus");
        return methodArray;
    }
}
