/*
 * Routes push-notification targets through the IM plugin. fetchPushPath asks the plugin for a path
 * through "localOperation" when IM authentication holds. PushRouterCallback passes the answer to
 * the caller or, when there is no caller, parks it in pendingPushPath. openPushPath opens a path
 * at once if the main activity is alive; otherwise it parks the path and starts an activity.
 * openPendingPush later consumes the parked path, and all page opening goes through goPushRouter's
 * "openNewPage" call.
 */
package app.auth;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.fragment.ActivityResolver;
import app.fragment.PageNavigator;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.ui.style.ImManager;
import app.common.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.text.StringsKt;

public final class PushRouter {

    /**
     * Path waiting to be opened; a blank string means none. It is static, so every caller shares
     * it.
     */
    @NotNull
    public static String pendingPushPath = "";

    @NotNull
    public static final PushRouter instance = new PushRouter();
    @NotNull
    public static final PushRouter INSTANCE = instance;

    public final void fetchPushPath(@NotNull LifecycleOwner lifecycleOwner, @Nullable Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        // The Boolean result is unboxed by the if below.
        Boolean isCCIMAuth = ImManager.getInstance().isCCIMAuth();
        Intrinsics.checkNotNullExpressionValue(isCCIMAuth, "getInstance().isCCIMAuth");
        if (isCCIMAuth) {
            // The plugin uses the "method" entry to choose the operation, and its answer arrives
            // later in PushRouterCallback.
            Map<String, String> map = new HashMap<>(1);
            map.put("method", "dealPushParams");
            Router.Companion.getInstance().navigateWithData(ActivityResolver.INSTANCE.findContext(lifecycleOwner), ImManager.getInstance().getImPlugin(), "provider", "localOperation", map, new PushRouterCallback(callback));
            return;
        }
        if (callback == null) {
            return;
        }
        // Without IM authentication the callback gets an empty path at once, with no plugin round
        // trip.
        callback.invoke("");
    }

    /** fetchPushPath under the names the push services call. */
    public final void checkPendingPush(@NotNull LifecycleOwner lifecycleOwner, @Nullable Function1<? super String, Unit> callback) {
        fetchPushPath(lifecycleOwner, callback);
    }

    public final void resolvePushPath(@NotNull LifecycleOwner lifecycleOwner, @Nullable Function1<? super String, Unit> callback) {
        fetchPushPath(lifecycleOwner, callback);
    }

    /** fetchPushPath as the launch screen calls it; a null callback keeps the path pending. */
    public static void route(@NotNull LifecycleOwner lifecycleOwner, @Nullable Function1<? super String, Unit> callback) {
        instance.fetchPushPath(lifecycleOwner, callback);
    }

    public final boolean openPendingPush(@NotNull LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        // Blank means nothing is pending. The path is cleared only after navigation starts, so
        // when IM is not authenticated it stays pending for a later call.
        if (!StringsKt.isBlank(pendingPushPath)) {
            Boolean isCCIMAuth = ImManager.getInstance().isCCIMAuth();
            Intrinsics.checkNotNullExpressionValue(isCCIMAuth, "getInstance().isCCIMAuth");
            if (isCCIMAuth) {
                goPushRouter(lifecycleOwner, pendingPushPath);
                pendingPushPath = "";
                return true;
            }
        }
        return false;
    }

    public final void openPushPath(@NotNull LifecycleOwner lifecycleOwner, @NotNull String path) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(path, "path");
        // If the main activity is not alive, the path is parked and an activity is started from
        // the owner's context; a later openPendingPush call then opens it.
        boolean isMainActivityAlive = ServiceLocator.getService(ICommonInfoProvider.class).isMainActivityAlive();
        if (isMainActivityAlive) {
            goPushRouter(lifecycleOwner, path);
            return;
        }
        // Written through the instance, but the field is static, so this is the same value that
        // openPendingPush reads.
        instance.pendingPushPath = path;
        ActivityUtils.startActivity(PageNavigator.INSTANCE.resolveContext(lifecycleOwner));
    }

    public final void goPushRouter(LifecycleOwner lifecycleOwner, String path) {
        Map<String, String> map = new HashMap<>(1);
        map.put("method", "goPushRouter");
        map.put("routerpath", path);
        // No callback is passed, so the result of opening the page is not reported back.
        Router.Companion.getInstance().navigateWithData(ActivityResolver.INSTANCE.findContext(lifecycleOwner), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", map, null);
    }

    public final void setPendingPushPath(@NotNull String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        pendingPushPath = path;
    }
}
