/*
 * Runs a runtime permission request for the array in permissions and reports the outcome through
 * the shared callback held by PermissionLauncher.instance. Assigning permissions only stores the
 * array until onCreate sets requestStarted, and then onCreate assigns it again to start the check.
 * When every permission is already granted, the callback gets true at once. Otherwise the system
 * request goes out with request code 1, and onRequestPermissionsResult reports the outcome. Each
 * path clears the callback after invoking it, so each callback is used once.
 */
package com.quaralia.valvirio.util.permission;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.common.PermissionUtil;
import app.permission.PermissionLauncher;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public class WplPermissionHolderFragment extends Fragment {

    @Nullable
    public String[] permissions;
    /**
     * Stays false until onCreate runs, so assigning permissions before the fragment is created
     * does not trigger a request.
     */
    public boolean requestStarted;

    @Nullable
    public final String[] getPermissions() {
        return permissions;
    }

    public final void setPermissions(@Nullable String[] permissions) {
        this.permissions = permissions;
        // A null array never triggers a check, and neither does any assignment made before
        // onCreate.
        if (permissions != null && requestStarted) {
            Boolean allGranted = PermissionUtil.checkPermissionAllGranted(getContext(), getPermissions());
            Intrinsics.checkNotNullExpressionValue(allGranted, "checkPermissionAllGranted(context, permissions)");
            if (allGranted) {
                Function1<Boolean, Unit> callback = PermissionLauncher.instance.getCallback();
                if (callback != null) {
                    callback.invoke(true);
                }
                // The callback is cleared even when it was null, so a later request must register
                // a new one on PermissionLauncher.
                PermissionLauncher.instance.setCallback(null);
            } else {
                // Request code 1 is not checked in onRequestPermissionsResult, which handles any
                // result the same way.
                PermissionUtil.requestPermissions(this, getPermissions(), 1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps permissions and requestStarted across activity recreation,
        // so the guard below does not issue the request again.
        setRetainInstance(true);
        if (!requestStarted) {
            requestStarted = true;
            setPermissions(permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] _permissions, @NotNull int[] grantResults) {
        Intrinsics.checkNotNullParameter(_permissions, "_permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, _permissions, grantResults);
        // The result is decided by checking all stored permissions again rather than by reading
        // grantResults. If only some are granted, the callback gets false.
        if (!PermissionUtil.checkPermissionAllGranted(getContext(), permissions)) {
            Function1<Boolean, Unit> callback = PermissionLauncher.instance.getCallback();
            if (callback != null) {
                callback.invoke(false);
            }
            PermissionLauncher.instance.setCallback(null);
        } else {
            Function1<Boolean, Unit> callback = PermissionLauncher.instance.getCallback();
            if (callback != null) {
                callback.invoke(true);
            }
            PermissionLauncher.instance.setCallback(null);
        }
    }
}
