/*
 * Handles permission checks and settings screens for Samsung devices. Overlay and notification
 * state come from Android, with API-level guards. Overlay settings open the system overlay screen
 * for a result, and call-phone requests branch on API 26. Notification, self-start and lock-screen
 * requests all pass through openAppSettings. resultCode serves as the request code wherever
 * startActivityForResult is called.
 */
package app.permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.main.module.ui.guide.contract.PermissionChecker;
import app.common.PermissionUtil;

public class SamsungPermissionHandler implements PermissionChecker {
    @Override
    public void openNotificationSettings(Activity activity, int resultCode) {
        openAppSettings(activity, resultCode);
    }

    /**
     * API 23 made overlay drawing a runtime setting. Earlier releases return true, later ones
     * return Settings.canDrawOverlays.
     */
    @Override
    public boolean isFloatWindowEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Older than KitKat always counts as disabled. Otherwise the system notification switch is
     * returned.
     */
    @Override
    public boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return manager.areNotificationsEnabled();
        } else {
            return false;
        }
    }

    /**
     * Starts the system manage-overlay screen without a package URI. The outcome is delivered to
     * onActivityResult with resultCode.
     */
    @Override
    public void openFloatWindowSettings(Activity activity, int resultCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * On API 26+ the app's notification settings page is opened by package name and an app_uid
     * extra. Earlier releases fall back to PermissionUtil.openSettings.
     */
    @Override
    public void openCallPhoneSettings(Activity activity, int resultCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivityForResult(intent, resultCode);
        } else {
            PermissionUtil.openSettings(activity);
        }
    }

    /**
     * Self-start and lock-screen requests share the openAppSettings entry point with notification
     * requests.
     */
    @Override
    public void openSelfStartSettings(Activity activity, int resultCode) {
        openAppSettings(activity, resultCode);
    }

    @Override
    public void openLockScreenSettings(Activity activity, int resultCode) {
        openAppSettings(activity, resultCode);
    }

    public void openAppSettings(Activity activity, int resultCode) {
    }
}
