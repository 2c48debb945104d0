/*
 * Bridges H5 pages to the voice robot: callMethod routes setRobotStatus and getRobotStatus, which
 * share the on/off string stored under STATUS_ROBOT_HELPER. Turning the robot on or off needs four
 * runtime permissions. checkVoicePermission records the missing ones in the static toApplyList,
 * which the permission dialog later requests under WAKE_UP_REQUEST_CODE. A successful set stores
 * the status and then posts AppEvent 56234. Two further static helpers read and write voice
 * settings through RobotHelper.
 */
package com.quaralia.dzt.widget.robot.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.event.AppEvent;
import app.common.PreferenceStore;
import app.common.PermissionUtil;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.robot.helper.RobotHelper;
import app.guide.dialog.MoreOptionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OA_RobotApi implements IBridgeImpl {
    public static String RegisterName = "oa_robotapi";
    /**
     * Shared mutable state: replaced by a new list on every checkVoicePermission call and read
     * later by the dialog's button handler.
     */
    public static ArrayList<String> toApplyList = new ArrayList<>();
    /**
     * Request code (832 decimal) passed to PermissionUtil.requestPermissions so the permission
     * result can be matched back to this request.
     */
    public static int WAKE_UP_REQUEST_CODE = 0x340;

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> str = new ArrayList<>();
        str.add("setRobotStatus");
        str.add("getRobotStatus");
        return str;
    }

    @Override
    public void callMethod(@NonNull String methodName, @NonNull AppletsLifecycle appletsLifecycle, @NonNull EJSWebView ejsWebView, @NonNull JSONObject jsonObject, @NonNull Callback callback) {
        // Only these two names are dispatched; other names fall to default and the callback is
        // never called.
        switch (methodName) {
            case "setRobotStatus":
                setRobotStatus(appletsLifecycle, ejsWebView, jsonObject, callback);
                break;
            case "getRobotStatus":
                getRobotStatus(appletsLifecycle, ejsWebView, jsonObject, callback);
                break;

            default:
                break;
        }
    }


    /**
     * 设置机器人状态
     * status: 1 开启 0 关闭
     */
    public static void setRobotStatus(AppletsLifecycle appLifecycle, EJSWebView webView, JSONObject param, Callback callback) {

        // Also refills toApplyList as a side effect, which the dialog's button handler below
        // depends on.
        boolean granted = checkVoicePermission(appLifecycle.getPageControl().getActivity());
        if (!granted) {
            MoreOptionsBuilder builder = MoreOptionsBuilder.getInstance();
            builder.setHideNegative(false);
            builder.setContext(EpointAppManager.getInstance().getCurrentActivity());
            builder.setTitle("温馨提示");
            builder.setCancelable(true);
            builder.setMessage("此功能需要问您的麦克风录音权限，需要您授权同意。");
            builder.setPositiveButton("好的", (dialog, which) -> {
                // The list is read when the button is tapped, so it holds what the most recent
                // checkVoicePermission call found, which may differ from this call's result.
                String[] strings = new String[toApplyList.size()];
                PermissionUtil.requestPermissions(appLifecycle.getPageControl().getActivity(), toApplyList.toArray(strings), WAKE_UP_REQUEST_CODE);
            });
            builder.setShareButton("", null);
            builder.setTipsButton("", null);
            builder.build().show();

            // Without permission the call fails at once with {"result":"failure"} as a string and
            // the status is not stored; the page must call again after the user grants.
            JsonObject resultObj = new JsonObject();
            resultObj.addProperty("result", "failure");
            callback.applyFail(resultObj.toString());
            return;
        }

        // optString gives "" for a missing key, and any string is stored as given; getRobotStatus
        // later reads "" or "0" as off and anything else as on.
        String status = param.optString("status");
        PreferenceStore.INSTANCE.putString("STATUS_ROBOT_HELPER", status);
        // Posted after the write so subscribers reading STATUS_ROBOT_HELPER see the new value.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AppEvent(56234));
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("result", "success");
        callback.applySuccess(resultMap);
    }


    public static boolean checkVoicePermission(Activity activity) {
        String[] permissionItem = {

                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Builds a fresh list on each call; e.g. if only RECORD_AUDIO is denied the list becomes
        // [RECORD_AUDIO] and the method returns false, and it returns true only when all four are
        // granted.
        toApplyList = new ArrayList<>();
        for (String perm : permissionItem) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
            }
        }
        return toApplyList.isEmpty();
    }


    public static void getRobotStatus(AppletsLifecycle appLifecycle, EJSWebView webView, JSONObject param, Callback callback) {
        String status = PreferenceStore.INSTANCE.getString("STATUS_ROBOT_HELPER");

        Map<String, Object> resultMap = new HashMap<>();
        // Normalises to "0" or "1": null, "" and "0" give "0", while e.g. a stored "2" or "true"
        // gives "1".
        if (TextUtils.isEmpty(status) || TextUtils.equals("0", status)) {
            resultMap.put("status", "0");
        } else {
            resultMap.put("status", "1");
        }
        callback.applySuccess(resultMap);
    }

    /**
     * 获取机器人语音状态
     */
    public static void getRobotVoice(AppletsLifecycle lifecycle, EJSWebView ejsWebView, JSONObject jsonObject, final Callback callback) {
        final JsonObject voiceSettings = RobotHelper.INSTANCE.getVoiceSettings();
        callback.applySuccess(voiceSettings);
    }

    /**
     * 设置机器人语音
     */
    public static void setRobotVoice(AppletsLifecycle lifecycle, EJSWebView ejsWebView, JSONObject jsonObject, final Callback callback) {
        String status = jsonObject.optString("status");
        // A missing or empty status becomes "0" and any other value goes to RobotHelper unchanged;
        // the reply reports success in every case.
        status = TextUtils.isEmpty(status) ? "0" : jsonObject.optString("status");
        RobotHelper.INSTANCE.setVoiceControl(status);
        JsonObject successObj = new JsonObject();
        successObj.addProperty("status", "success");
        callback.applySuccess(successObj);
    }
}
