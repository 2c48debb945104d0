package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Below API 23, permissions are granted at install time, so this always returns true there.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (!isMarshmallowOrLater()) {
            return true;
        }
        boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    /**
     * Returns true when the permission is already granted or the API level is below 23. False
     * means a request was started, and the result arrives in onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean requestRecordAudioPermission(Activity activity, int requestCode) {
        if (isMarshmallowOrLater()) {
            int i = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (i != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                return false;
            }
        }
        return true;
    }
}
