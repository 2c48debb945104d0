/*
 * Gives web pages access to local calendar events, a file's base64 content and title view size
 * values through the JS bridge. Reading and deleting events share one path: on Android M and
 * above, checkPermissionRequest first asks for calendar and contacts permissions and then picks
 * the read or delete helper by its action string; on older versions the helper is called directly.
 * Both helpers send the request to the router's "calendarcontact.provider.ScheduleAction" and pass
 * the reply on unchanged, while failures come back with code -1 and no response. The file and
 * view-size handlers answer synchronously.
 */
package com.quaralia.dzt.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.quaralia.dzt.bean.ColorSizeBean;
import com.quaralia.dzt.bean.TitleSizeBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.platform.applets.lifecycle.AppletsLifecycle;
import app.net.api.ApiCallback;
import app.common.file.FileDeleteUtil;
import app.router2.Router;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OA_ZJGEjsApi implements IBridgeImpl {
    public static String RegisterName = "oa_zjgejsapi";

    /**
     * app获取日历事件
     */
    public static void getLocalEvent(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // Runtime permissions exist only from API 23; on older versions they are granted at
        // install, so the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionRequest("getLocalEvent", appModule.getPageControl().getActivity(), data, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    callback.applySuccess(response);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callback.applyFail(msg);
                }
            });
        } else {
            getLocalEventDate(appModule.getPageControl().getContext(), data, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    callback.applySuccess(response);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callback.applyFail(msg);
                }
            });
        }
    }

    public static void getLocalEventDate(Context context, JSONObject data, ApiCallback<JsonObject> callback) {
        // Both dates are passed on as strings without checks; a missing key sends "".
        String startDate = data.optString("startDate");
        String endDate = data.optString("endDate");

        Map<String, String> port = new HashMap<>(3);
        port.put("method", "getLocalEvent");
        port.put("startDate", startDate);
        port.put("endDate", endDate);
        Router.getInstance().routeByPath(context, "calendarcontact.provider.ScheduleAction", port, new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                // The provider's code and response are replaced by -1 and null, so only the
                // message reaches the page.
                callback.onFailure(-1, msg, null);
            }
        });
    }

    public static void checkPermissionRequest(String action, final Activity activity, JSONObject data, ApiCallback<JsonObject> callback) {
        RxPermissions requester = new RxPermissions(activity);
        requester.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR//日历
                , Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)//通讯录
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The action string selects the work: only "deleteLocalEvent" deletes,
                            // and any other action reads events.
                            if ("deleteLocalEvent".equals(action)) {
                                deleteLocalEventDate(activity, data, callback);
                            } else {
                                getLocalEventDate(activity, data, callback);
                            }
                        } else {
                            // Denial reports code 0 with a localized message and skips the
                            // provider call entirely.
                            callback.onFailure(0, activity.getString(R.string.open_access), null);
                        }
                    }
                });
    }

    /**
     * app删除日历事件
     */
    public static void deleteLocalEvent(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionRequest("deleteLocalEvent", appModule.getPageControl().getActivity(), data, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    callback.applySuccess(response);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callback.applyFail(msg);
                }
            });
        } else {
            deleteLocalEventDate(appModule.getPageControl().getContext(), data, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    callback.applySuccess(response);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callback.applyFail(msg);
                }
            });
        }
    }

    public static void deleteLocalEventDate(Context context, JSONObject data, ApiCallback<JsonObject> callback) {
        // A missing "eventIdentifier" is still sent, as "".
        String eventIdentifier = data.optString("eventIdentifier");
        Map<String, String> port = new HashMap<>(2);
        port.put("method", "deleteLocalEvent");
        port.put("eventIdentifier", eventIdentifier);
        Router.getInstance().routeByPath(context, "calendarcontact.provider.ScheduleAction", port, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                callback.onFailure(-1, msg, null);
            }
        });
    }

    /**
     * 获取文件的Base64数据
     */

    public static void getFileBase64(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // A missing "filepath" becomes "", and new File("") does not exist, so that case goes to
        // the not-found failure.
        String filePath = data.optString("filepath");
        File targetFile = new File(filePath);
        if (targetFile.exists() && targetFile.isFile()) {
            String encodeFileToBase64 = FileDeleteUtil.encodeFileToBase64(targetFile);
            JsonObject result = new JsonObject();
            // The encoded content is returned under the key "base64" as a JsonObject, not as a map
            // like the other handlers.
            result.addProperty("base64", encodeFileToBase64);
            callback.applySuccess(result);
        } else {
            callback.applyFail(appModule.getPageControl().getContext().getString(R.string.file_noexit));
        }
    }

    /**
     * 获取视图的尺寸
     */

    public static void getViewSize(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        TitleSizeBean titleSizeBean = new TitleSizeBean();
        // The values are read from static fields of ColorSizeBean at call time, so the page gets
        // whatever was last assigned there.
        titleSizeBean.setLeftTitleColor(ColorSizeBean.leftTitleColor);
        titleSizeBean.setLeftTitleSize(ColorSizeBean.leftTitleSize);
        titleSizeBean.setRightTitleSize(ColorSizeBean.rightTitleSize);
        Gson gson = new Gson();
        String json = gson.toJson(titleSizeBean);
        JsonObject result = new JsonObject();
        // The sizes go in as a JSON string under "value", so the page has to parse that string a
        // second time to get the fields.
        result.addProperty("value", json);
        callback.applySuccess(result);
    }

    @Override
    public void callMethod(String methodName, AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // Unknown names match no case and get no callback.
        switch (methodName) {
            case "getLocalEvent":
                getLocalEvent(appModule, webView, data, callback);
                break;
            case "deleteLocalEvent":
                deleteLocalEvent(appModule, webView, data, callback);
                break;
            case "getFileBase64":
                getFileBase64(appModule, webView, data, callback);
                break;
            case "getViewSize":
                getViewSize(appModule, webView, data, callback);
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // Each name here has a matching case in callMethod; keep the two lists in step when adding
        // a method.
        ArrayList<String> methodArray = new ArrayList<>();
        methodArray.add("getLocalEvent");
        methodArray.add("deleteLocalEvent");
        methodArray.add("getFileBase64");
        methodArray.add("getViewSize");
        return methodArray;
    }
}
