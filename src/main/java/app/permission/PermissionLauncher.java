/*
 * Requests permissions through a headless holder fragment and keeps the caller's Boolean result
 * callback in a static field. request checks its arguments and stores the callback. It then gets
 * the fragment by a fixed tag from the given FragmentManager, adding one when absent, and hands it
 * the permission array through setPermissions. instance, INSTANCE and Companion all refer to one
 * object. Because the callback is static, all callers share it, and each request overwrites the
 * one stored before it.
 */
package app.permission;

import androidx.fragment.app.FragmentManager;

import com.quaralia.valvirio.util.permission.WplPermissionHolderFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 权限请求
 */
public final class PermissionLauncher {

    @NotNull
    public static final PermissionLauncher instance = new PermissionLauncher();
    /** The same launcher under the names its Java callers use (INSTANCE, Companion). */
    @NotNull
    public static final PermissionLauncher INSTANCE = instance;
    @NotNull
    public static final PermissionLauncher Companion = instance;

    private static final String FIELD_PERMISSION_HOLDER_FRAGMENT_TAG = "WplPermissionHolderFragment";

    /**
     * 回调
     */
    @Nullable
    public static Function1<? super Boolean, Unit> callback;

    public final WplPermissionHolderFragment findHolderFragment(FragmentManager fragmentManager) {
        return (WplPermissionHolderFragment) fragmentManager.findFragmentByTag(FIELD_PERMISSION_HOLDER_FRAGMENT_TAG);
    }

    /**
     * commitNow applies the add synchronously, so the fragment returned is already in the manager
     * before request calls setPermissions on it. A second call with the same manager finds that
     * fragment by its tag instead of adding another.
     */
    public final WplPermissionHolderFragment getOrAddHolderFragment(FragmentManager fragmentManager) {
        WplPermissionHolderFragment holder = findHolderFragment(fragmentManager);
        if (holder == null) {
            holder = new WplPermissionHolderFragment();
            fragmentManager.beginTransaction()
                    .add(holder, FIELD_PERMISSION_HOLDER_FRAGMENT_TAG)
                    .commitNow();
        }
        return holder;
    }

    /**
     *对权限请求数组进行申请
     * (static, so that Kotlin callers can call PermissionLauncher.request as on an object)
     */
    public static void request(@NotNull FragmentManager fragmentManager, @NotNull String[] permissions, @NotNull Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(permissions, "permissons");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback is stored before the fragment is fetched or created and given the
        // permissions.
        PermissionLauncher.callback = callback;
        instance.getOrAddHolderFragment(fragmentManager).setPermissions(permissions);

    }

    /**
     * 获取回调
     */
    @Nullable
    public final Function1<Boolean, Unit> getCallback() {
        // Unchecked cast that narrows the stored ? super Boolean wildcard to Boolean. It returns
        // null until request or setCallback has stored a function.
        return (Function1<Boolean, Unit>) callback;
    }

    public final void setCallback(@Nullable Function1<? super Boolean, Unit> departmentLoader) {
        callback = departmentLoader;
    }
}
