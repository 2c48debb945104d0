/*
 * Fallback PermissionChecker for devices with no vendor-specific handler. Its two checks ask
 * Android directly whether overlay drawing and notifications are allowed. Every settings request,
 * including the lock-screen one that goes through openAppSettings, ends in
 * PermissionUtil.openSettings with only the activity.
 */
package app.permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.main.module.ui.guide.contract.PermissionChecker;
import app.common.PermissionUtil;

public class DefaultPermissionHandler implements PermissionChecker {
    @Override
    public void openNotificationSettings(Activity activity, int resultCode) {
        PermissionUtil.openSettings(activity);
    }

    /**
     * Overlay drawing became a runtime-granted setting only at API 23 (M). Below that it is
     * granted at install, so true is returned without asking.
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
     * From KitKat upward the answer comes from NotificationManagerCompat. Older releases always
     * get false, so callers will treat notifications as off there.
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

    @Override
    public void openFloatWindowSettings(Activity activity, int resultCode) {
        PermissionUtil.openSettings(activity);
    }

    @Override
    public void openCallPhoneSettings(Activity activity, int resultCode) {
        PermissionUtil.openSettings(activity);
    }

    @Override
    public void openSelfStartSettings(Activity activity, int resultCode) {
        PermissionUtil.openSettings(activity);
    }

    /**
     * Lock-screen requests are routed through openAppSettings, so they share one entry point with
     * direct callers of that method.
     */
    @Override
    public void openLockScreenSettings(Activity activity, int resultCode) {
        openAppSettings(activity, resultCode);
    }

    public void openAppSettings(Activity activity, int resultCode) {
        PermissionUtil.openSettings(activity);
    }
}
