package app.main.module.ui.guide.contract;

import android.app.Activity;
import android.content.Context;

/**
 * Checks the permissions that a phone brand hides in its own settings screens, and opens those
 * screens; one implementation per brand. resultCode is the request code the screen answers with.
 */
public interface PermissionChecker {

    boolean isNotificationEnabled(Context context);

    void openNotificationSettings(Activity activity, int resultCode);

    boolean isFloatWindowEnabled(Context context);

    void openFloatWindowSettings(Activity activity, int resultCode);

    void openCallPhoneSettings(Activity activity, int resultCode);

    void openSelfStartSettings(Activity activity, int resultCode);

    void openLockScreenSettings(Activity activity, int resultCode);
}
