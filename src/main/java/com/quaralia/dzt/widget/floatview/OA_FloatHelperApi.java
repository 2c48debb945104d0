/*
 * Bridges H5 pages to the app's floating window: callMethod routes the four names from
 * provideMethodNames to helpers that answer through the bridge Callback. Visibility is kept as a
 * "0"/"1" string under the preference key change_status_float_flag. showOrHideFloat writes that
 * key and posts an EventBus AppEvent, and checkIsOpen reads it back. The overlay permission check
 * is used both by checkPermission, which can also open a settings prompt, and by checkIsOpen, so a
 * window is reported open only when the stored flag and the permission agree.
 */
package com.quaralia.dzt.widget.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.event.AppEvent;
import app.common.PreferenceStore;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.guide.dialog.MoreOptionsBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗帮助接口
 */
public class OA_FloatHelperApi implements IBridgeImpl {
    public static String RegisterName = "oa_float_helper";
    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        // Each name here must match a case in callMethod; a name listed without a case would be
        // accepted and then ignored.
        ArrayList<String> str = new ArrayList<>();
        str.add("checkPermission");
        //屏蔽悬浮窗
        str.add("hide");
        str.add("show");
        str.add("checkIsOpen");
        return str;
    }

    /**
     * Unknown method names fall to default and the callback is never invoked, so the page gets no
     * reply; JSON errors from the two query helpers are reported through applyFail with the
     * exception message.
     */
    @Override
    public void callMethod(@NonNull String methodName, @NonNull AppletsLifecycle appletsLifecycle, @NonNull EJSWebView ejsWebView, @NonNull JSONObject jsonObject, @NonNull Callback callback) {
        switch (methodName) {
            case "checkPermission":
                try {
                    checkPermission(appletsLifecycle.getPageControl().getActivity(), callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.applyFail(e.getMessage());
                    }
                }
                break;
            case "hide":
                // hide and show differ only in the flag string written, "0" or "1".
                showOrHideFloat("0",callback);
                break;
            case "show":
                showOrHideFloat("1",callback);
                break;
            case "checkIsOpen":
                try {
                    checkIsOpen(appletsLifecycle.getPageControl().getActivity(), callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.applyFail(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有悬浮窗权限
     */
    private void checkPermission(Activity activity, Callback callback) throws JSONException {
        boolean flag = checkFloatPermission(activity);
        JSONObject jsonObject = new JSONObject();
        if (flag) {
            jsonObject.put("hasPermission","1");
        } else {
            jsonObject.put("hasPermission","0");
            MoreOptionsBuilder builder = MoreOptionsBuilder.getInstance();
            builder.setHideNegative(false);
            // The dialog is attached to whichever activity EpointAppManager reports as current,
            // while the settings screen is launched from the page's own activity captured in the
            // lambda below.
            builder.setContext(EpointAppManager.getInstance().getCurrentActivity());
            builder.setTitle("温馨提示");
            builder.setCancelable(true);
            builder.setMessage("您没有对应的悬浮窗权限,无法使用此功能,是否去设置？");
            builder.setPositiveButton("去设置", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The settings screen's result comes back to that activity's onActivityResult with
                // request code 6535.
                activity.startActivityForResult(intent, 6535);
            });
            builder.setShareButton("", null);
            builder.setTipsButton("", null);
            builder.build().show();
        }
        // The reply goes out right after the dialog is shown, not after the user returns from
        // settings, so a page that saw hasPermission "0" must ask again to learn the new state.
        if (callback != null) {
            callback.applySuccess(jsonObject);
        }
    }

    public static boolean checkFloatPermission(Activity activity) {
        // From API 23 the answer comes from Settings.canDrawOverlays using the given activity as
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        } else {
            //安卓6.0一下没有此权限
            return true;
        }
    }


    /**
     * 悬浮窗显示或隐藏
     */
    public static void showOrHideFloat(String status, Callback callback) {
        AppEvent event = new AppEvent(9963283);
        // The flag is stored before the event is posted, so subscribers that read
        // change_status_float_flag when the event arrives see the new value; the event is built
        // with only its code.
        PreferenceStore.INSTANCE.putString("change_status_float_flag", status);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * 查询悬浮窗状态，并告诉h5
     */

    public static void checkIsOpen(Activity activity, Callback callback) throws JSONException {
        String isOpen = PreferenceStore.INSTANCE.getString("change_status_float_flag");
        // TextUtils.equals treats a missing (null) flag as unequal; e.g. flag "1" with overlay
        // permission revoked yields "0", and flag "0" yields "0" without the permission being
        // checked.
        boolean result = (TextUtils.equals("1", isOpen) && checkFloatPermission(activity));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("isOpen", result ? "1" : "0");
        if (callback != null) {
            callback.applySuccess(jsonObj);
        }

    }
}
