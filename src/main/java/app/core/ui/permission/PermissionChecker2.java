package app.core.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks once per screen for the storage permission that file transfer, image caching and logs
 * need, when it is not granted yet.
 */
public class PermissionChecker2 {
    public static final int REQUEST_STORAGE = 0x51;
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final Activity activity;
    private boolean asked;

    public PermissionChecker2(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        checkSdcardPermission();
    }

    public void checkSdcardPermission() {
        if (asked || activity.isFinishing()) {
            return;
        }
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                asked = true;
                ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
                return;
            }
        }
    }
}
