/*
 * Bridge calls for local calendar events, file Base64 and title sizes. Calendar reads and deletes
 * are forwarded to the router path "calendarcontact.provider.ScheduleAction". On Android M and
 * above, checkPermissionRequest first asks for calendar and contacts permissions and then picks
 * the delete or read helper by action name; below M the helpers run directly. Provider results
 * pass through unchanged as success events, and failures become error events carrying only the
 * provider's message.
 */
package com.quaralia.dzt.utils.ec;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.dzt.bean.ColorSizeBean;
import com.quaralia.dzt.bean.TitleSizeBean;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.net.api.ApiCallback;
import app.common.file.FileDeleteUtil;
import app.jsbridge.BridgeApi;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.router2.Router;
import lib.common.bridge.result.json.util.JsonEventBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OA_ZJGEjsApi implements BridgeApi {

    /**
     * All four permissions must be granted, since RxPermissions emits true only then. Action
     * "deleteLocalEvent" deletes; any other action string reads events.
     */
    public static void checkPermissionRequest(final String action, Activity activity, JsonObject param,
                                              final ApiCallback<JsonObject> callback) {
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
                            if ("deleteLocalEvent".equals(action))
                                deleteLocalEventDate(activity, param, callback);
                            else
                                getLocalEventDate(activity, param, callback);
                        } else {
                            callback.onFailure(0, activity.getString(R.string.open_access), null);
                        }
                    }
                });
    }

    /**
     * 删除本地日历
     */
    public static void deleteLocalEventDate(Context context, JsonObject param,
                                            final ApiCallback<JsonObject> callback) {

        // A missing eventIdentifier is still sent as "", and the provider decides what that means.
        String eventIdentifier = param.get("eventIdentifier") == null ? "" : param.
                get("eventIdentifier").getAsString();

        Map<String, String> map = new HashMap<>(2);
        map.put("method", "deleteLocalEvent");
        map.put("eventIdentifier", eventIdentifier);

        // The provider's errorCode is replaced by -1 and its error body is dropped, so only the
        // message reaches the caller.
        Router.getInstance().routeByPath(context, "calendarcontact.provider.ScheduleAction", map, new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                callback.onFailure(-1, errorMsgResId, null);
            }

        });

    }

    /**
     * 获取本地日历
     */
    public static void getLocalEventDate(Context context, JsonObject param, final ApiCallback<JsonObject> callback) {
        // The dates are passed on as the strings given, and their format is whatever the provider
        // expects. A missing date is sent as "".
        String startDate = param.get("startDate") == null ? "" : param.
                get("startDate").getAsString();
        String endDate = param.get("endDate") == null ? "" : param.
                get("endDate").getAsString();

        Map<String, String> map = new HashMap<>(3);

        map.put("method", "getLocalEvent");
        map.put("startDate", startDate);
        map.put("endDate", endDate);

        Router.getInstance().routeByPath(context, "calendarcontact.provider.ScheduleAction", map, new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                callback.onFailure(-1, errorMsgResId, null);
            }

        });
    }

    /**
     * Only Fragment and Activity owners give an activity. For any other owner it stays null and is
     * passed on as is.
     */
    public void deleteLocalEvent(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {

        Activity activity = null;
        if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Runtime permissions exist from API 23 (M), so older systems skip the prompt.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkPermissionRequest("deleteLocalEvent", activity, param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    function.invoke(JsonEventBuilder.builder.success(response));
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                    function.invoke(JsonEventBuilder.builder.error(errorMsgResId));
                }
            });
        } else
            deleteLocalEventDate(activity, param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    function.invoke(JsonEventBuilder.builder.success(response));
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                    function.invoke(JsonEventBuilder.builder.error(errorMsgResId));
                }
            });
    }

    /**
     * A missing filepath becomes "", which is not an existing file. Directories fail isFile. Both
     * cases reply with the file_noexit text, read through the owner's context.
     */
    public void getFileBase64(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        Context contextLocal = null;
        if (context instanceof Fragment) {
            contextLocal = ((Fragment) context).getContext();
        } else if (context instanceof Activity) {
            contextLocal = (Activity) context;
        }
        String filepath = param.get("filepath") == null ? "" : param.get("filepath").getAsString();

        File file = new File(filepath);
        if (file.exists() && file.isFile()) {
            String base64Str = FileDeleteUtil.encodeToBase64(file);
            JsonObject obj = new JsonObject();
            obj.addProperty("base64", base64Str);
            function.invoke(JsonEventBuilder.builder.success(obj));
        } else {
            function.invoke(JsonEventBuilder.builder.error(contextLocal.getString(R.string.file_noexit)));
        }

    }

    /**
     * 获取本地日历数据
     */
    public void getLocalEvent(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        // Same flow as deleteLocalEvent, but it reads the events between startDate and endDate.
        Activity activity = null;
        if (context instanceof Fragment) {
            activity = ((Fragment) context).getActivity();
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkPermissionRequest("getLocalEvent", activity, param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    function.invoke(JsonEventBuilder.builder.success(response));
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                    function.invoke(JsonEventBuilder.builder.error(errorMsgResId));
                }
            });
        } else
            getLocalEventDate(activity, param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    function.invoke(JsonEventBuilder.builder.success(response));
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsgResId, @Nullable JsonObject errorResponse) {
                    function.invoke(JsonEventBuilder.builder.error(errorMsgResId));
                }
            });
    }

    /**
     * Copies the static title color and sizes into a TitleSizeBean and serializes it. The JSON
     * text is sent as the string "value", so the page has to parse it a second time.
     */
    public void getViewSize(LifecycleOwner context, JsonObject param, Function1<JsonObject, Unit> function) {
        TitleSizeBean titleSizeBean = new TitleSizeBean();
        titleSizeBean.setLeftTitleColor(ColorSizeBean.leftTitleColor);
        titleSizeBean.setLeftTitleSize(ColorSizeBean.leftTitleSize);
        titleSizeBean.setRightTitleSize(ColorSizeBean.rightTitleSize);
        Gson gson = new Gson();
        String json = gson.toJson(titleSizeBean);
        JsonObject obj = new JsonObject();
        obj.addProperty("value", json);
        function.invoke(JsonEventBuilder.builder.success(obj));
    }
}
