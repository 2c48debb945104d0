package app.permission.vendor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.common.PermissionUtil;

/**
 * Permission checks for Xiaomi phones. Float-window and call-phone requests open the system
 * pages for the request code; self-start opens the vendor's own page, and every page the phone
 * lacks falls back to PermissionUtil.openSettings.
 */
public class XiaomiPermissionHandler extends DefaultPermissionHandler {

    @Override
    public void openFloatWindowSettings(Activity activity, int resultCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startOrFallback(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), resultCode);
        } else {
            PermissionUtil.openSettings(activity);
        }
    }

    @Override
    public void openCallPhoneSettings(Activity activity, int resultCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            startOrFallback(activity, intent, resultCode);
        } else {
            PermissionUtil.openSettings(activity);
        }
    }

    @Override
    public void openSelfStartSettings(Activity activity, int resultCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        startOrFallback(activity, intent, resultCode);
    }

    private static void startOrFallback(Activity activity, Intent intent, int resultCode) {
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            PermissionUtil.openSettings(activity);
            return;
        }
        activity.startActivityForResult(intent, resultCode);
    }
}
