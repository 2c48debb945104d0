/*
 * Offers the floating-window calls over the BridgeApi interface, where each public instance method
 * takes a lifecycle owner, a JSON parameter object and a Function1 that receives the reply wrapped
 * by JsonEventBuilder. show and hide go through showOrHideFloat, which writes the "0"/"1" flag
 * under change_status_float_flag and posts AppEvent 9963283. checkIsOpen reads that flag back and
 * combines it with the overlay permission.
 */
package com.quaralia.dzt.widget.floatview.ec;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import lib.common.bridge.result.json.util.JsonEventBuilder;
import app.jsbridge.BridgeApi;
import app.event.AppEvent;
import app.common.PreferenceStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OA_FloatHelperApi implements BridgeApi {

    public static boolean checkFloatPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        } else {
            //安卓6.0一下没有此权限
            return true;
        }
    }

    /**
     * Stores the flag before posting so subscribers see it; the reply is an empty JsonObject
     * wrapped by JsonEventBuilder, sent only when the callback is non-null.
     */
    public static void showOrHideFloat(String status, Function1<? super JsonObject, Unit> departmentLoader) {
        AppEvent event = new AppEvent(9963283);
        PreferenceStore.INSTANCE.putString("change_status_float_flag", status);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        JsonObject jsonObj = new JsonObject();
        if (departmentLoader != null) {
            departmentLoader.invoke(JsonEventBuilder.INSTANCE.build(jsonObj));
        }
    }

    public void checkPermission(@NonNull LifecycleOwner lifecycleOwner, @NonNull JsonObject param, @NonNull Function1<? super JsonObject, Unit> departmentLoader) {
        // The Activity is taken from a Fragment's host or from the owner itself; any other
        // LifecycleOwner leaves it null.
        Activity activity = null;
        if (lifecycleOwner instanceof Fragment) {
            activity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            activity = (Activity) lifecycleOwner;
        }
        boolean flag = checkFloatPermission(activity);
        final JsonObject data = new JsonObject();
    }

    public void hide(@NonNull LifecycleOwner lifecycleOwner, @NonNull JsonObject param, @NonNull Function1<? super JsonObject, Unit> departmentLoader) {
        showOrHideFloat("0", departmentLoader);
    }

    public void show(@NonNull LifecycleOwner lifecycleOwner, @NonNull JsonObject param, @NonNull Function1<? super JsonObject, Unit> departmentLoader) {
        showOrHideFloat("1", departmentLoader);
    }

    public void checkIsOpen(@NonNull LifecycleOwner lifecycleOwner, @NonNull JsonObject param, @NonNull Function1<? super JsonObject, Unit> departmentLoader) {
        // Same resolution as in checkPermission; a Fragment not attached to an activity also
        // yields null from getActivity.
        Activity activity = null;
        if (lifecycleOwner instanceof Fragment) {
            activity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            activity = (Activity) lifecycleOwner;
        }
        String isOpen = PreferenceStore.INSTANCE.getString("change_status_float_flag");
        // Short-circuit: when the flag is not "1", checkFloatPermission is never called, so a null
        // activity reaches it only when the flag is "1".
        boolean result = (TextUtils.equals("1", isOpen) && checkFloatPermission(activity));
        JsonObject jsonObj = new JsonObject();
        // The reply is {"isOpen":"1"} only when the flag is "1" and overlay permission is granted,
        // otherwise {"isOpen":"0"}.
        jsonObj.addProperty("isOpen", result ? "1" : "0");
        if (departmentLoader != null) {
            departmentLoader.invoke(JsonEventBuilder.INSTANCE.build(jsonObj));
        }
    }
}
