package app.core.ui.helper;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.PermissionUtil;

import io.reactivex.Observable;

/**
 * Asks for the location permissions that a map page needs before it locates the user.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    /**
     * Emits once the fine and coarse location permissions are granted; a refusal emits nothing, so
     * the page does not start locating.
     */
    public static Observable<Boolean> request(Activity activity) {
        return new RxPermissions(activity).request(PermissionUtil.PERMISSIONS_LOCATION)
                .filter(granted -> granted);
    }
}
