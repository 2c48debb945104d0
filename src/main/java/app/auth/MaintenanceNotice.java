/*
 * Decides whether to fetch help-centre maintenance notices and starts the fetch. checkMaintenance
 * reads two string resources: the help centre runs only when helpcenter_disable is "0", and
 * screenshot monitoring is registered when helpcenter_screenshot_enable is "1".
 * showMaintenanceNotice then needs a non-blank server URL and a FragmentManager from the lifecycle
 * owner before it requests the notice list. MaintenanceNoticeCallback stores the result in
 * maintenanceNotices and shows the dialog; instance and INSTANCE are the same object.
 */
package app.auth;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.valvirio.data.restapi.domain.WplMaintenanceBean;
import com.google.gson.Gson;

import app.fragment.ActivityResolver;
import app.platform.api.HelpCenterRepository;
import app.auth.network.RxTransformers;
import app.media.MediaMonitor;
import app.common.AppContext;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.text.StringsKt;

public final class MaintenanceNotice {

    @NotNull
    public static final MaintenanceNotice instance = new MaintenanceNotice();
    @NotNull
    public static final MaintenanceNotice INSTANCE = instance;

    /**
     * Last non-empty notice list received, set by MaintenanceNoticeCallback; it stays null until a
     * request returns at least one notice.
     */
    @Nullable
    public static WplMaintenanceBean[] maintenanceNotices;

    /**
     * A single shared Gson, which MaintenanceNoticeCallback uses to parse the notice list.
     */
    @NotNull
    public static final Gson gson = new Gson();

    public final boolean isHelpCenterEnabled() {
        // The resource is a disable flag, so "0" means enabled and any other value turns the
        // feature off.
        return TextUtils.equals(AppContext.getContext().getString(R.string.helpcenter_disable), "0");
    }

    public final boolean isScreenshotEnabled() {
        return TextUtils.equals(AppContext.getContext().getString(R.string.helpcenter_screenshot_enable), "1");
    }

    /** checkMaintenance under the name the main page calls. */
    public final void check(@NotNull LifecycleOwner lifecycleOwner) {
        checkMaintenance(lifecycleOwner);
    }

    public final void checkMaintenance(@NotNull LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        if (!isHelpCenterEnabled()) {
            return;
        }
        if (isScreenshotEnabled()) {
            // Registration happens before the network request and does not depend on whether any
            // notices arrive.
            MediaMonitor.companion.getInstance().register();
        }
        showMaintenanceNotice(lifecycleOwner);
    }

    public final void showMaintenanceNotice(@NotNull LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        FragmentManager fragmentManager;
        // Without a platform address there is no help centre to ask.
        if (StringsKt.isBlank(ServerConfig.instance.getServerUrl())) {
            return;
        }
        // Without a FragmentActivity for the owner there is no FragmentManager to show the dialog
        // on, so nothing is requested.
        FragmentActivity findActivity = ActivityResolver.INSTANCE.findActivity(lifecycleOwner);
        if (findActivity == null) {
            fragmentManager = null;
        } else {
            fragmentManager = findActivity.getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        // Each null check in this chain abandons the request without any report.
        Observable helpNoticeList = HelpCenterRepository.INSTANCE.getHelpNoticeList(0, 10, 0);
        if (helpNoticeList == null) {
            return;
        }
        Observable compose = helpNoticeList.compose(RxTransformers.defaultTransformer());
        if (compose == null) {
            return;
        }
        // The callback keeps the FragmentManager found above, so any dialog is shown on that
        // activity.
        compose.subscribe(new MaintenanceNoticeCallback(fragmentManager));
    }

    @Nullable
    public final WplMaintenanceBean[] getMaintenanceNotices() {
        return maintenanceNotices;
    }

    public final void setMaintenanceNotices(@Nullable WplMaintenanceBean[] wplMaintenanceBeanArr) {
        maintenanceNotices = wplMaintenanceBeanArr;
    }

    @NotNull
    public final Gson getGson() {
        return gson;
    }
}
