/*
 * Starts a permission request from any FragmentManager by reusing or attaching a headless
 * PermissionHoldFragment, found by a fixed tag, and asking it to request the permission if needed.
 * The result callback is kept in one static field reachable through getCallback, so only the most
 * recent request's callback is held.
 */
package app.media;

import androidx.fragment.app.FragmentManager;

import com.quaralia.epointscreenshot.util.PermissionHoldFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionRequester {
    @NotNull
    public static final PermissionRequester INSTANCE = new PermissionRequester();
    @Nullable
    public static Function1<? super Boolean, Unit> callback;

    public final PermissionHoldFragment findHoldFragment(FragmentManager fragmentManager) {
        // Returns null when no fragment with this tag is attached to the given manager.
        return (PermissionHoldFragment) fragmentManager.findFragmentByTag("PermissionHoldFragment");
    }

    public final PermissionHoldFragment getOrAddHoldFragment(FragmentManager fragmentManager) {
        PermissionHoldFragment findHoldFragment = findHoldFragment(fragmentManager);
        if (findHoldFragment == null) {
            findHoldFragment = new PermissionHoldFragment();
            // commitNow attaches the fragment synchronously, so it is already added when
            // requestPermissionIfNeeded is called right after.
            fragmentManager.beginTransaction().add(findHoldFragment, "PermissionHoldFragment").commitNow();
        }
        return findHoldFragment;
    }

    @Nullable
    public final Function1<Boolean, Unit> getCallback() {
        return (Function1<Boolean, Unit>) callback;
    }

    public final void setCallback(@Nullable Function1<? super Boolean, Unit> function1) {
        callback = function1;
    }

    public final void requestPermission(@NotNull FragmentManager fragmentManager, @NotNull Function1<? super Boolean, Unit> function1) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(function1, "callback");
        // Stored before the fragment is asked, and it overwrites any callback left from an earlier
        // request.
        callback = function1;
        getOrAddHoldFragment(fragmentManager).requestPermissionIfNeeded();
    }
}
