/*
 * Contract for checking the notification and floating-window permissions and for opening the
 * settings screens of five permissions, each from an Activity with a request code for the result.
 */
package app.guide.contract;

import android.app.Activity;
import android.content.Context;

public interface PermissionChecker2 {
    boolean isNotificationEnabled(Context context);

    void openNotificationSettings(Activity activity, int requestCode);

    boolean isFloatWindowEnabled(Context context);

    void openFloatWindowSettings(Activity activity, int requestCode);

    void openCallPhoneSettings(Activity activity, int requestCode);

    void openLockScreenSettings(Activity activity, int requestCode);

    void openSelfStartSettings(Activity activity, int requestCode);
}
