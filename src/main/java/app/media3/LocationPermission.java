package app.media3;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.PermissionUtil;
import io.reactivex.Observable;

/**
 * Asks for the location permissions (fine and coarse) before a place is picked or sent.
 */
public final class LocationPermission {

    private LocationPermission() {}

    /** Emits true once both are granted, false when one is refused. */
    public static Observable<Boolean> request(Activity activity) {
        return new RxPermissions(activity).request(PermissionUtil.PERMISSIONS_LOCATION);
    }
}
