/*
 * Bridge calls that a web or Weex page makes to the device. Each public instance method takes a
 * lifecycle owner, a JSON parameter object and a callback, and answers by passing that callback a
 * success or error event built by JsonEventBuilder. Settings such as meeting reminders, the screen
 * shortcut, local schedule sync and newbie-guide counts are read from and written to the shared
 * AppConfig2.store, so any code reading the same keys sees these changes. One-click attendance
 * chains three asynchronous steps: a location lookup through the router, a check-code request for
 * an auth value, then the attendance upload, whose returned time is checked against the HH:MM:SS
 * pattern and cached per login id. Permission prompts go through RxPermissions or
 * PermissionLauncher, and those methods reply only after the user answers.
 */
package com.quaralia.dzt.utils.ec;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.dzt.bean.BDLocationBean;
import com.quaralia.dzt.bean.InsertAttendanceBean;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.net.api.ApiCallback;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import app.common.PermissionUtil;
import app.jsbridge.BridgeApi;
import framework.core.ui.widget.dialog.DialogUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import app.remote.api.AppCenterApi;
import app.home2.NewbieGuide;
import app.share.util.ShareContent;
import app.fragment.ActivityResolver;
import app.permission.PermissionLauncher;
import app.event.AppEvent;
import app.router2.Router;
import app.provider.ServiceLocator;
import lib.common.bridge.result.json.util.JsonEventBuilder;
import com.qihoo.miniapp.utils.StatusBarUtil;
import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class OA_DeviceApi implements BridgeApi {

    /**
     * The whole string must be two digits, colon, two digits, colon, two digits. "08:30:00"
     * passes, but "8:30:00" or "08:30:00 extra" fails. Only digits are checked, not ranges, so
     * "99:99:99" also passes.
     */
    public static Pattern pattern = Pattern.compile("[0-9]{2}:[0-9]{2}:[0-9]{2}");

    /**
     * Sends the filled attendance bean and reports through the callback. Success carries {"time":
     * result} only when the result is non-empty and matches the pattern, and that time is also
     * stored first. A missing or empty result gives error "result", a malformed one gives error
     * "showTime", and a transport failure gives a fixed error message.
     */
    public static void callAttendanceApi(InsertAttendanceBean bean, Function1<JsonObject, Unit> callback) {
        Call<ResponseBody> call = AppCenterApi.insertAttendance(bean);
        new SimpleRequest(call, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                if (response.has("result")) {
                    String datetime = response.get("result").getAsString();
                    if (!TextUtils.isEmpty(datetime)) {
                        // The cache key is the login id plus "_attendance", so login id "abc"
                        // stores under "abc_attendance" and each account on the device keeps its
                        // own last time.
                        String token = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid") + "_attendance";
                        if (checkStrFormat(datetime)) {
                            // The time is stored before the callback runs, so anything the page
                            // triggers on success already sees the new value.
                            AppConfig2.store.put(token, datetime);
                            JsonObject obj = new JsonObject();
                            obj.addProperty("time", datetime);
                            callback.invoke(JsonEventBuilder.builder.success(obj));

                        } else {
                            callback.invoke(JsonEventBuilder.builder.error("showTime"));
                        }
                    } else {
                        callback.invoke(JsonEventBuilder.builder.error("result"));
                    }
                } else {
                    callback.invoke(JsonEventBuilder.builder.error("result"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsgResId, JsonObject errorResponse) {
                callback.invoke(JsonEventBuilder.builder.error("接口失败"));
            }
        }).call();

    }

    /**
     * Asks for calendar and contacts permissions in one prompt. RxPermissions' request emits a
     * single Boolean that is true only when all four are granted, so denying any one of them
     * reaches onFailure with errorCode 0 and the open_access text. On success the response passed
     * on is null.
     */
    public static void checkPermissionRequest(Activity activity, final ApiCallback<JsonObject> callback) {
        new RxPermissions(activity)
                .request(
                        "android.permission.READ_CALENDAR",
                        "android.permission.WRITE_CALENDAR",
                        "android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            callback.onResponse(null);
                        } else {
                            callback.onFailure(0, activity.getString(R.string.open_access), null);
                        }
                    }
                });
    }

    /**
     * The string must be non-null because the matcher is created from it. callAttendanceApi only
     * calls this after an emptiness check.
     */
    public static boolean checkStrFormat(String str) {
        return pattern.matcher(str).matches();
    }

    /**
     * Second step of one-click attendance. It asks the router for a check code with the user's
     * userguid as plainkey and validityperiod "1", stores the returned code in the bean with
     * setAuth, and only then calls callAttendanceApi. If this step fails, or the result is empty,
     * the chain ends with the auth error and the upload never runs.
     */
    public static void getAttendanceAuth(final InsertAttendanceBean bean, final Function1<JsonObject, Unit> callback, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "createcheckcode");
        map.put("validityperiod", "1");
        ICommonInfoProvider userInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String userguid = userInfoProvider.getUserInfo().optString("userguid");
        map.put("plainkey", userguid);
        Router.getInstance().routeByPath(context,
                "oacustomplugin.oacustomprovider.createCheckCodeAction",
                map, new ApiCallback<JsonObject>() {

                    @Override
                    public void onResponse(@Nullable JsonObject response) {
                        // A null response or a missing "result" becomes "" and so takes the error
                        // branch below.
                        String auth = response != null && response.has("result") ? response.get("result").getAsString() : "";
                        if (!TextUtils.isEmpty(auth)) {
                            bean.setAuth(auth);
                            callAttendanceApi(bean, callback);
                        } else {
                            callback.invoke(JsonEventBuilder.builder.error("auth信息获取失败"));
                        }


                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                        callback.invoke(JsonEventBuilder.builder.error("auth信息获取失败"));
                    }
                });

    }

    /**
     * Status "1" turns schedule sync on only after the calendar and contacts permissions are
     * granted. It then stores "1" under REMIND_ASYNC_LOCAL_SCHEDULE and replies {"status":"1"}. A
     * denial clears the flag and replies with the permission message as an error. Any other
     * status, including a missing one, clears the flag and replies {"status":"0"} without a
     * prompt.
     */
    public void asyncLocalSchedule(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        // Only Fragment and Activity owners are resolved here; any other owner leaves activity
        // null.
        Activity activity = null;
        if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Gson's get returns null for an absent key, so a missing "status" becomes "" and takes
        // the turn-off branch.
        String status = param.get("status") == null ? "" : param.get("status").getAsString();
        if ("1".equals(status)) {
            checkPermissionRequest(activity, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    AppConfig2.store.put("REMIND_ASYNC_LOCAL_SCHEDULE", "1");
                    JsonObject obj = new JsonObject();
                    obj.addProperty("status", "1");
                    function.invoke(JsonEventBuilder.builder.success(obj));
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                    AppConfig2.store.put("REMIND_ASYNC_LOCAL_SCHEDULE", "");
                    function.invoke(JsonEventBuilder.builder.error(errorMsgResId));
                }
            });
        } else {
            AppConfig2.store.put("REMIND_ASYNC_LOCAL_SCHEDULE", "");
            JsonObject obj = new JsonObject();
            obj.addProperty("status", "0");
            function.invoke(JsonEventBuilder.builder.success(obj));
        }

    }

    /**
     * The density comes from the application context's window manager, so the owner and param are
     * not used. It is sent as a string, for example "2.75".
     */
    public void getDeviceDensity(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {

        WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        JsonObject obj = new JsonObject();
        obj.addProperty("density", "" + dm.density);
        function.invoke(JsonEventBuilder.builder.success(obj));
    }

    /**
     * The device fields come from Build. osVersion is the API level as a string, for example "30".
     * deviceID and statusBarHeight need the owner's context. The status bar height is converted
     * from pixels to dp, so 84 px at density 3.0 is sent as 28.
     */
    public void getDeviceInfo(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {

        // 按照Fragment>Activity>View依次获取Context
        Context contextLocal = null;
        if (context instanceof Fragment) {
            contextLocal = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            contextLocal = (Activity) context;
        } else if (context instanceof ECWeexCardView) {
            contextLocal = ((ECWeexCardView) context).getContext();
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("deviceName", Build.DEVICE);
        obj.addProperty("osType", "android");
        obj.addProperty("osVersion", Build.VERSION.SDK);
        obj.addProperty("deviceID", ScreenUtils.getDeviceId(contextLocal));
        obj.addProperty("statusBarHeight", DensityUtils.pxToDp(contextLocal, ScreenUtils.getStatusBarHeight(contextLocal)));
        function.invoke(JsonEventBuilder.builder.success(obj));
    }


    /**
     * Returns the value saved by setMeetingNoticeStatus, or "0" when nothing or an empty string is
     * stored.
     */
    public void getMeetingNoticeStatus(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        String remind = AppConfig2.store.get("status_meeting_remind");
        if (TextUtils.isEmpty(remind)) {
            remind = "0";
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("status", remind);
        function.invoke(JsonEventBuilder.builder.success(obj));

    }

    /**
     * The answer is "1" unless the store holds a non-empty value other than "1". Traced: stored
     * "0" gives "0", stored "1" gives "1", and nothing stored gives "1" whether or not storage
     * permission is held.
     */
    public void getScreenShortCutStatus(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        Activity activity = null;
        if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        String isShortCut = AppConfig2.store.get("status_screen_shortcut");

        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (TextUtils.isEmpty(isShortCut) && PermissionUtil.hasPermissions(activity, storage)) {
            isShortCut = "1";
        }

        JsonObject obj = new JsonObject();
        if (TextUtils.isEmpty(isShortCut) || TextUtils.equals("1", isShortCut)) {
            obj.addProperty("status", "1");
        } else {
            obj.addProperty("status", "0");
        }
        function.invoke(JsonEventBuilder.builder.success(obj));
    }

    /**
     * With location permission, this asks the router's location provider with offline location
     * disallowed and copies the result into an attendance bean. It then hands the bean to
     * getAttendanceAuth, which in turn calls callAttendanceApi. Without permission, it starts a
     * permission request and replies "no location permission" at once, without waiting for the
     * user, so the page has to call again after permission is granted.
     */
    public void oneClickAttendance(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        Context contextLocal = null;
        if (context instanceof Fragment) {
            contextLocal = ((Fragment) context).getContext();
        } else if (context instanceof Activity) {
            contextLocal = (Activity) context;
        } else if (context instanceof ECWeexCardView) {
            contextLocal = ((ECWeexCardView) context).getContext();
        }

        boolean hasLocationPermission = PermissionUtil.hasPermissions(contextLocal, PermissionUtil.LOCATION_PERMISSIONS);
        if (hasLocationPermission) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("method", "location");
            String isallowofflinelocation = "0";
            params.put("isallowofflinelocation", isallowofflinelocation);
            // The anonymous callback can capture only an effectively final variable, and
            // contextLocal is reassigned above, so a final copy is taken here.
            Context finalContextLocal = contextLocal;
            Router.getInstance().routeByPath(contextLocal,
                    "baidumap.provider.location",
                    params, new ApiCallback<JsonObject>() {

                        @Override
                        public void onResponse(@Nullable JsonObject data) {

                            InsertAttendanceBean bean = new InsertAttendanceBean();
                            // Gson returns null for null data, so the first getter then throws and
                            // lands in the catch. The same catch covers a response that does not
                            // map to BDLocationBean. Both cases reply with a location-failure
                            // error.
                            try {
                                Gson gson = new Gson();
                                BDLocationBean bdLocationBean = gson.fromJson(data, BDLocationBean.class);
                                bean.setAttendlocation(bdLocationBean.getAddress());
                                // Longitude goes to area_jd and latitude to area_wd, both as their
                                // String.valueOf text. Province, city and district fill area1 to
                                // area3.
                                bean.setArea_jd(String.valueOf(bdLocationBean.getLongitude()));
                                bean.setArea_wd(String.valueOf(bdLocationBean.getLatitude()));
                                bean.setArea1(bdLocationBean.getProvince());
                                bean.setArea2(bdLocationBean.getCity());
                                bean.setArea3(bdLocationBean.getDistrict());
                                //先判断定位是否失败
                                if (bean.getAttendlocation() == null) {
                                    function.invoke(JsonEventBuilder.builder.error("定位失败"));
                                } else {
                                    //再判断auth是否失败
                                    getAttendanceAuth(bean, function, finalContextLocal);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                function.invoke(JsonEventBuilder.builder.error("定位失败"));
                            }


                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                            function.invoke(JsonEventBuilder.builder.error("定位失败"));
                        }
                    });
        } else {
            // The outcome arrives through LOCATION_REQUEST_CODE to whoever handles permission
            // results for this context; this method does not wait for it.
            PermissionUtil.requestPermissions(contextLocal, PermissionUtil.LOCATION_PERMISSIONS, PermissionUtil.LOCATION_REQUEST_CODE);
            function.invoke(JsonEventBuilder.builder.error("没有定位权限"));
        }
    }

    /**
     * Clears the ejs_isShowNewbieGuide flag. For each key in NewbieGuide's show-count map, it also
     * clears that key's stored value and sets its in-memory count to 0, so every guide can show
     * again.
     */
    public void reSetNewbieGuide(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {

        AppConfig2.store.put("ejs_isShowNewbieGuide", "");
        Map<String, Integer> temp = NewbieGuide.INSTANCE.getShowCounts();
        Iterator<String> it = temp.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Only values of keys already in the map are replaced, so the key set does not grow
            // while it is being iterated.
            AppConfig2.store.put(key, "");
            NewbieGuide.INSTANCE.getShowCounts().put(key, 0);
        }

        JsonObject obj = new JsonObject();
        obj.addProperty("result", "success");
        function.invoke(JsonEventBuilder.builder.success(obj));
    }

    /**
     * Builds a ShareContent from the page parameters and opens it on the owner's context, then
     * always replies {"result":"success"}. A missing field becomes "", "content" defaults to a
     * fixed "view details" prompt, and "icon" defaults to the stored email_share_icon.
     */
    public void sendShareMsg(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function)
            throws JSONException {
        String url = param.has("url") ? param.get("url").getAsString() : "";
        String title = param.has("title") ? param.get("title").getAsString() : "";
        String actionText = param.has("content") ? param.get("content").getAsString() : "点击查看详情>>";


        String accept = AppConfig2.store.get("email_share_icon");
        String icon = param.has("icon") ? param.get("icon").getAsString() : accept;

        String type = param.has("type") ? param.get("type").getAsString() : "";

        String buttonText = param.has("picturePath") ? param.get("picturePath").getAsString() : "";

        String groupData = "";
        String resultData = "";
        // When "resultData" is present, it must hold both a "groupData" and a "resultData" array.
        // An empty array is sent as "", and any other array is sent as its JSON text, for example
        // [{"a":1}] becomes the string "[{\"a\":1}]".
        if (param.has("resultData")) {
            JsonArray groupArray = param.getAsJsonObject("resultData").getAsJsonArray("groupData");
            JsonArray resultArray = param.getAsJsonObject("resultData").getAsJsonArray("resultData");
            groupData = groupArray.size() == 0 ? "" : groupArray.toString();
            resultData = resultArray.size() == 0 ? "" : resultArray.toString();
        }

        Context contxt = ActivityResolver.INSTANCE.findContext(context);
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(title);
        shareContent.setLinkUrl(url);
        shareContent.setActionText(actionText);
        // The setters receive values exactly as wired here: url goes to both link and icon, the
        // icon value goes to the description, and picturePath goes to the button text. Whatever
        // reads ShareContent depends on this mapping.
        shareContent.setIcon(url);
        shareContent.setDescription(icon);
        shareContent.setType(type);
        shareContent.setUrl(groupData);//分享时需要的信息
        shareContent.setImageUrl(resultData);//分享时需要的信息
        shareContent.setButtonText(buttonText);//分享时需要的信息
        shareContent.open(contxt);
        JsonObject obj = new JsonObject();
        obj.addProperty("result", "success");
        function.invoke(JsonEventBuilder.builder.success(obj));
    }


    /**
     * "status" is required; an absent key makes get return null and the call throws. The raw value
     * is what getMeetingNoticeStatus later returns.
     */
    public void setMeetingNoticeStatus(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        String remind = param.get("status").getAsString();
        AppConfig2.store.put("status_meeting_remind", remind);
        JsonObject obj = new JsonObject();
        obj.addProperty("result", "success");
        function.invoke(JsonEventBuilder.builder.success(obj));
    }

    /**
     * The owner must resolve to an AppCompatActivity because PermissionLauncher needs its support
     * fragment manager; otherwise the reply is error "set fail". Status "1" asks for storage
     * permissions. When granted, it stores "1" and posts an AppEvent on EventBus. When denied, it
     * stores "0", shows the storage-permission message and replies success with result "false".
     * The page must therefore read "result" rather than rely on success. Any other status is
     * stored as given.
     */
    public void setScreenShortCut(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        AppCompatActivity activity = null;
        if (context instanceof Fragment) {
            activity = (AppCompatActivity) ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        }

        if (activity == null) {
            function.invoke(JsonEventBuilder.builder.error("set fail"));
            return;
        }
        String status = param.get("status") == null ? "" : param.get("status").getAsString();
        JsonObject obj = new JsonObject();
        if (TextUtils.equals(status, "1")) {
            // The lambda can capture only effectively final variables, so copies of status and
            // activity are taken here.
            String statusLocal = status;
            AppCompatActivity activityLocal = activity;
            PermissionLauncher.INSTANCE.request(activity.getSupportFragmentManager(), PermissionUtil.STORAGE_PERMISSIONS, granted -> {
                if (granted) {
                    AppConfig2.store.put("status_screen_shortcut", statusLocal);
                    EventBus.getDefault().post(new AppEvent(64245));
                    obj.addProperty("result", "success");
                } else {
                    obj.addProperty("result", "false");
                    AppConfig2.store.put("status_screen_shortcut", "0");
                    DialogUtil.showMessage(activityLocal, AppContext.getInstance().getString(com.quaralia.ejs.R.string.permission_storage));
                }
                function.invoke(JsonEventBuilder.builder.success(obj));
                return null;
            });

        } else {
            AppConfig2.store.put("status_screen_shortcut", status);
            obj.addProperty("result", "success");
            function.invoke(JsonEventBuilder.builder.success(obj));
        }
    }

    /**
     * darkMode defaults to "0" when missing or empty. The previous status-bar style is always
     * cleared first, and only "0" then switches to light font; any other value leaves just the
     * cleared style. A Weex card view's context is cast to Activity.
     */
    public void setStatusBarFontColor(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        Activity activity = null;
        if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ECWeexCardView) {
            ECWeexCardView view = (ECWeexCardView) context;
            activity = (Activity) view.getContext();
        }

        String curStyle = param.has("darkMode") ? param.get("darkMode").getAsString() : "";
        if (TextUtils.isEmpty(curStyle)) {
            curStyle = "0";
        }
        StatusBarUtil.clearStatusBarStyle(activity);
        if (TextUtils.equals(curStyle, "0")) {
            StatusBarUtil.setStatusBarLightFont(activity);
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("status", "success");
        function.invoke(JsonEventBuilder.builder.success(obj));

    }
}
