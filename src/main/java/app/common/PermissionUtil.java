/*
 * Checks and requests Android runtime permissions and opens the app's settings page. Below API 23
 * every check returns true and requests do nothing. Many constants and methods are other names for
 * one group, request code or call. The array checks all go to hasPermissions, and
 * requestPermission, requestPermission(String) and startRequestPermissions all go to
 * requestPermissions(Context, ...), so a change there reaches every alias.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class PermissionUtil {
    // permission groups, under the names callers use
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * These names point to the same array object, so changing an element through one name changes
     * it for all of them.
     */
    public static final String[] STORAGE_PERMISSIONS = PERMISSION_STORAGE;
    public static final String[] STORAGE = PERMISSION_STORAGE;
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] LOCATION_PERMISSIONS = PERMISSIONS_LOCATION;
    public static final String[] locationPermissions = PERMISSIONS_LOCATION;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] CAMERA_PERMISSIONS = PERMISSION_CAMERA;
    public static final String[] PERMISSION_PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    public static final String[] PHONE_PERMISSIONS = PERMISSION_PHONE;
    public static final String[] phonePermissions = PERMISSION_PHONE;
    /**
     * Single permission strings, suited to requestPermission(Context, String, int) and
     * hasPermission(Context, String).
     */
    public static final String CALL_PERMISSION = Manifest.permission.CALL_PHONE;
    public static final String SMS_PERMISSION = Manifest.permission.SEND_SMS;

    // request codes, one for each group
    public static final int REQUEST_CODE = 100;
    /**
     * All four names equal 100. The group codes 101 to 106 let onRequestPermissionsResult tell the
     * requests apart.
     */
    public static final int PERMISSION_REQUEST_CODE = REQUEST_CODE;
    public static final int REQUEST_CODE_PERMISSION = REQUEST_CODE;
    public static final int requestCode = REQUEST_CODE;
    public static final int STORAGE_REQUEST_CODE = 101;
    public static final int REQUEST_CODE_LOCATION = 102;
    public static final int LOCATION_REQUEST_CODE = REQUEST_CODE_LOCATION;
    public static final int CAMERA_REQUEST_CODE = 103;
    public static final int REQUEST_CODE_PHONE = 104;
    public static final int PHONE_REQUEST_CODE = REQUEST_CODE_PHONE;
    public static final int phonePermissionRequestCode = REQUEST_CODE_PHONE;
    public static final int CALL_TIP = 105;
    public static final int SMS_TIP = 106;

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (!isMarshmallowOrLater()) {
            return true;
        }
        // Context.checkSelfPermission exists only from API 23, which the guard above ensures.
        boolean granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    /**
     * Returns true when recording is already allowed or the device is below API 23. Otherwise it
     * starts a request and returns false; the answer later arrives in onRequestPermissionsResult
     * under requestCode.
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

    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first missing permission. An empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Asks for the permissions that are not granted yet; the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode. Nothing is asked below API 23 or without an
     * activity.
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        // A context that is not an Activity, such as the application, makes this do nothing, so no
        // result callback follows. The whole array is passed on, including permissions already
        // granted.
        if (isMarshmallowOrLater() && context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, requestCode);
        }
    }

    /** Asks from a fragment, so that the answer arrives in the fragment's onRequestPermissionsResult. */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (isMarshmallowOrLater()) {
            // The fragment must be attached to an activity when this is called, since the request
            // goes through its host.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermission(Context context, String[] permissions, int requestCode) {
        requestPermissions(context, permissions, requestCode);
    }

    public static void requestPermission(Context context, String permission, int requestCode) {
        // Wraps the single permission in a one-element array.
        requestPermissions(context, new String[]{permission}, requestCode);
    }

    public static void startRequestPermissions(Context context, String[] permissions, int requestCode) {
        requestPermissions(context, permissions, requestCode);
    }

    /** Opens the system page of this app's details, where its permissions are switched. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI selects this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context needs NEW_TASK, otherwise startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        openSettings(context);
    }

    public static void startSettingsActivity(Context context) {
        openSettings(context);
    }
}
