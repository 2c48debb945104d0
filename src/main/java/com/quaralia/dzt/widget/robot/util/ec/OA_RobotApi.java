/*
 * Exposes robot-assistant actions to the app's JS bridge: each instance method takes the calling
 * lifecycle owner, a JSON argument object and a callback, and replies through JsonEventBuilder
 * with a success or failure payload. Voice actions go to RobotHelper, while the on/off status
 * lives in the preference key STATUS_ROBOT_HELPER, which setRobotStatus writes and getRobotStatus
 * reads back. Both openPage and setRobotStatus check the same four permissions first. openPage
 * requests any missing ones through PermissionLauncher. setRobotStatus relies on the static
 * toApplyList that checkVoicePermission fills, so that list reflects only the most recent check.
 */
package com.quaralia.dzt.widget.robot.util.ec;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;

import app.jsbridge.BridgeApi;
import lib.common.bridge.result.json.util.JsonEventBuilder;
import app.event.AppEvent;
import app.ui.style.AppConfig2;
import app.common.PermissionUtil;
import app.fragment.ActivityResolver;
import app.permission.PermissionLauncher;
import framework.core.ui.widget.dialog.DialogUtil;
import app.robot.helper.RobotHelper;
import app.guide.dialog.MoreOptionsBuilder;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public class OA_RobotApi implements BridgeApi {
    /**
     * Holds the permissions found missing by the last checkVoicePermission call, and each call
     * replaces the list. The dialog in setRobotStatus requests exactly these when its positive
     * button is tapped.
     */
    public static ArrayList<String> toApplyList = new ArrayList<>();

    /**
     * Returns true only when all four permissions are already granted, and records any that are
     * not in toApplyList. For example, with only RECORD_AUDIO denied it returns false and the list
     * holds just that one entry.
     */
    public static boolean checkVoicePermission(Activity activity) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //逐个判断是否还有未通过的权限
        toApplyList = new ArrayList<>();

        for (int i = 0, len = permissions.length; i < len; i++) {
            String perm = permissions[i];
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        if (toApplyList.isEmpty()) {
            //说明权限都已经通过，可以做你想做的事情去
            return true;

        } else {
            return false;
        }
    }

    public void openPage(LifecycleOwner owner, JsonObject data, final Function1<JsonObject, Unit> callback) {
        Context context = null;
        // The context is chosen by the owner's concrete type and is later used both for the
        // permission check and for the denial message.
        if (owner instanceof Fragment) {
            context = ((Fragment) owner).getActivity();
        } else if (owner instanceof Activity) {
            context = (Activity) owner;
        } else if (owner instanceof ECWeexCardView) {
            context = ((ECWeexCardView) owner).getContext();
        }
        Context finalContext = context;
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //逐个判断是否还有未通过的权限
        List<String> toApplyList = new ArrayList<String>();

        // The missing permissions go into a local list, not the static toApplyList, so this method
        // leaves untouched what setRobotStatus's dialog will request.
        for (int i = 0, len = permissions.length; i < len; i++) {
            String perm = permissions[i];
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        // The request runs on the owner's activity fragment manager. The bridge reply is sent only
        // from inside this callback, so the caller hears back after the request finishes, and the
        // boolean decides which branch runs.
        PermissionLauncher.INSTANCE.request(ActivityResolver.INSTANCE.findActivity(owner).getSupportFragmentManager(), toApplyList.toArray(new String[toApplyList.size()]), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    // When granted, the /activity/wakeup route opens with slide-in and slide-out
                    // bottom animations before the success reply.
                    PageRouter.getsInstance().build("/activity/wakeup")
                            .withTransition(com.quaralia.ccim.R.anim.frm_slide_in_from_bottom, com.quaralia.ccim.R.anim.frm_slide_out_to_bottom).navigation();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("result", "打开成功");
                    callback.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
                } else {
                    // When denied, a message is shown, but the reply is still a success event that
                    // differs only in its result text, so callers must read result to tell the two
                    // cases apart.
                    DialogUtil.showMessage(finalContext, finalContext.getString(com.quaralia.ui.R.string.permission_camera));
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("result", "权限不够，开始请求权限");
                    callback.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
                }
                return null;
            }

        });
    }

    public void getRobotVoice(LifecycleOwner owner, JsonObject data, final Function1<JsonObject, Unit> callback) {
        // RobotHelper's voice settings object is passed straight through as the success payload.
        JsonObject jsonObject = RobotHelper.INSTANCE.getVoiceSettings();
        callback.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
    }

    public void setRobotVoice(LifecycleOwner owner, JsonObject data, final Function1<JsonObject, Unit> callback) {
        // A missing status member falls back to "0"; for {"status":"1"} the string "1" goes to
        // setVoiceControl, and the reply is success either way.
        String status = data.get("status") == null ? "0" : data.get("status").getAsString();
        RobotHelper.INSTANCE.setVoiceControl(status);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", "success");
        callback.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
    }

    /**
     * Request code attached to the permission request fired from setRobotStatus's dialog.
     */
    public static int WAKE_UP_REQUEST_CODE = 832;

    public void getRobotStatus(LifecycleOwner owner, JsonObject data, final Function1<JsonObject, Unit> getRobotStatus) {
        String robotStatus = AppConfig2.PreferenceStore.get("STATUS_ROBOT_HELPER");
        JsonObject jsonObject = new JsonObject();
        // Normalizes the stored value to "0" or "1": unset, empty or "0" gives "0", and any other
        // stored text, such as "2", gives "1".
        if (TextUtils.isEmpty(robotStatus) || TextUtils.equals("0", robotStatus)) {
            jsonObject.addProperty("status", "0");
        } else {
            jsonObject.addProperty("status", "1");

        }
        getRobotStatus.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
    }

    /**
     * If a permission is missing, this shows a prompt, asks for permission only when the positive
     * button is pressed, and fails at once without storing the status. The caller has to call
     * again after the grant. activity is null unless the owner is a Fragment, an Activity or a card view.
     */
    public void setRobotStatus(LifecycleOwner owner, JsonObject data, final Function1<JsonObject, Unit> callback) {
        Activity activity = null;
        if (owner instanceof Fragment) {
            activity = ((Fragment) owner).getActivity();
        } else if (owner instanceof Activity) {
            activity = (Activity) owner;
        } else if (owner instanceof ECWeexCardView) {
            activity = ActivityResolver.INSTANCE.findActivity(owner);
        }
        // This call also refills toApplyList, and the positive button below reads that list when
        // it is tapped, not now.
        if (!checkVoicePermission(activity)) {
            MoreOptionsBuilder builder = MoreOptionsBuilder.getInstance();
            builder.setHideNegative(false);
            // The dialog is built on the app manager's current context, while the permission
            // request itself goes through the activity resolved above.
            builder.setContext(EpointAppManager.getInstance().getCurrentContext());
            builder.setTitle("温馨提示");
            builder.setCancelable(true);
            builder.setMessage("此功能需要问您的麦克风录音权限，需要您授权同意。");
            Activity finalActivity = activity;
            builder.setPositiveButton("好的", (dialog, which) -> {
                PermissionUtil.requestPermissions(finalActivity, toApplyList.toArray(new String[toApplyList.size()]), WAKE_UP_REQUEST_CODE);
            });
            builder.setShareButton("", null);
            builder.setTipsButton("", null);
            builder.build().show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", "failure");
            callback.invoke(JsonEventBuilder.INSTANCE.failure(jsonObject.toString()));
            return;
        }
        // 编辑 状态
        String status = data.get("status") != null ? data.get("status").getAsString() : "";
        // An absent status stores an empty string, which getRobotStatus later reports as "0".
        AppConfig2.PreferenceStore.put("STATUS_ROBOT_HELPER", status);
        // The event is posted after the store, so subscribers that read STATUS_ROBOT_HELPER see
        // the new value.
        EventBus.getDefault().post(new AppEvent(56234));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", "success");
        callback.invoke(JsonEventBuilder.INSTANCE.success(jsonObject));
    }

}
