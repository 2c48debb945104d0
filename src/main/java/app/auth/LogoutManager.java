/*
 * Runs sign-out in stages: logoutWithPush unregisters push, logoutAll clears per-user stored data,
 * the cache and plugin sessions, and logout clears the token and sends the user to login. The sso,
 * push and tab-list steps are asynchronous, so callback classes such as LogoutCallback,
 * PushLogoutCallback and TabListCallback carry the flow forward. tabListKey is written by
 * logoutAll and read by logout, syncTabList and SaveTabKeyAction. The static call and
 * default-argument methods forward into the instance methods.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;
import com.quaralia.valvirio.service.provider.IWplPushServiceProvider;

import app.auth.network.RxTransformers;
import app.auth.remote.RemoteAuthApi;
import app.cache.CacheHelper;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.util.ActivityUtils;
import app.midevik.shortcut.ActivityStack;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.ui.style.ImManager;
import im.message.presenter.helper.ImMessageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 登出入口管理单例。
 */
public final class LogoutManager {

    @NotNull
    public static final LogoutManager INSTANCE = new LogoutManager();

    @NotNull
    public static final ICommonInfoProvider COMMON_INFO_PROVIDER = ServiceLocator.getService(ICommonInfoProvider.class);
    @NotNull
    public static final IWplPageJumpServiceProvider PAGE_JUMP_PROVIDER =
            ServiceLocator.getService(IWplPageJumpServiceProvider.class);
    /**
     * The per-login tab list value that logoutAll reads from preferences. It is empty until then,
     * and while it is empty logout skips the tab-list and activity steps.
     */
    @NotNull
    public static String tabListKey = "";

    public static void callLogout(LogoutManager manager, boolean needJump) {
        manager.logout(needJump);
    }

    public static void callLogoutAll(LogoutManager manager, boolean needJump) {
        manager.logoutAll(needJump);
    }

    /**
     * 带默认参数的登出入口，mask 中被标记的参数取默认值 false。
     */
    public static void logoutWithPushDefault(LogoutManager manager, boolean needJump, boolean isKillLive, int mask,
            Object marker) {
        // Mask bit 1 forces needJump to false and bit 2 forces isKillLive to false. For example,
        // mask 3 calls logoutWithPush(false, false), and mask 1 with (true, true) calls (false,
        // true).
        manager.logoutWithPush((mask & 1) != 0 ? false : needJump, (mask & 2) != 0 ? false : isKillLive);
    }

    /**
     * The same default-argument entry under the name ECPersonalApi calls.
     */
    public static void logoutWithOptions(LogoutManager manager, boolean needJump, boolean isKillLive, int mask,
            Object marker) {
        logoutWithPushDefault(manager, needJump, isKillLive, mask, marker);
    }

    private LogoutManager() {
    }

    public final void finishActivities() {
        // finish every activity except the main one
        for (Activity activity : EpointAppManager.getInstance().getActivityList()) {
            // Null and already-finishing activities are skipped; the main activity stays open and
            // has its drawer opened.
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openDrawer();
                } else {
                    activity.finish();
                }
            }
        }
    }

    public final void syncTabList() {
        // With no cached tab list, the change is announced only after the fetch, through
        // SaveTabKeyAction. With a cache it is announced now, and the fetch refreshes it in the
        // background.
        if (TextUtils.isEmpty(StartParamsCache.INSTANCE.getTabList())) {
            requestTabList(SaveTabKeyAction.INSTANCE);
        } else {
            StartParamsCache.INSTANCE.notifyTabListChanged(tabListKey);
            requestTabList(IgnoreResultAction.INSTANCE);
        }
    }

    /**
     * TabListCallback stores any returned tablist, then calls the callback with true, also on
     * failure.
     */
    public final void requestTabList(Function1<? super Boolean, Unit> callback) {
        RemoteAuthApi.getTabList()
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new TabListCallback(callback));
    }

    /**
     * The token and the login flag are cleared first in both modes. In post-login mode the user is
     * sent to login only when needJump is set; otherwise every activity is finished and login is
     * always shown.
     */
    public final void logout(boolean needJump) {
        COMMON_INFO_PROVIDER.clearToken();
        COMMON_INFO_PROVIDER.setLoginState(false);
        if (AuthManager2.INSTANCE.isPostLoginEnabled()) {
            // The tabListKey set by logoutAll decides whether the tab list is handled and the
            // other activities closed.
            if (!TextUtils.isEmpty(tabListKey)) {
                // Resource value "1" means refetch through syncTabList; any other value only
                // announces the stored key.
                if (TextUtils.equals(AppContext.getContext().getString(R.string.wpl_post_login),
                        "1")) {
                    syncTabList();
                } else {
                    StartParamsCache.INSTANCE.notifyTabListChanged(tabListKey);
                }
                finishActivities();
            }
            if (needJump) {
                navigateToLogin(AppContext.getContext());
            }
        } else {
            ActivityStack.finishAll();
            navigateToLogin(AppContext.getContext());
        }
    }

    public final void navigateToLogin(Context context) {
        // With page jump enabled, the current page is refreshed instead of opening the password
        // login screen.
        if (PAGE_JUMP_PROVIDER.isPageJumpEnabled()) {
            PAGE_JUMP_PROVIDER.refreshPage(ProcessLifecycleOwner.get());
        } else {
            PageRouter.getsInstance()
                    .build("/activity/loginpassword")
                    .navigation(context);
        }
    }

    public final void logoutAll(boolean needJump) {
        // tab list
        tabListKey = PreferenceStore.INSTANCE.getString(
                "tab_list_" + COMMON_INFO_PROVIDER.getUserInfo().optString("loginid"));
        // remove password
        PreferenceStore.INSTANCE.remove("password_" + COMMON_INFO_PROVIDER.getUserInfo().optString("loginid"));
        // clear cache
        CacheHelper.getInstance().clearAll();
        // sso
        if (COMMON_INFO_PROVIDER.pluginEnable("sso")) {
            String access_token = COMMON_INFO_PROVIDER.getToken().optString("access_token");

            // With no access token there is nothing to cancel, so local logout runs at once.
            if (TextUtils.isEmpty(access_token)) {
                logout(needJump);
            } else {
                // With a token, logout waits for the server's cancelToken reply through
                // LogoutCallback, while the steps below run without waiting.
                Map<String, String> params = new HashMap<>();
                params.put("method", "cancelToken");
                Router.Companion.getInstance().routeByPath(AppContext.getContext(),
                        "sso.provider.serverOperation", params, new LogoutCallback(needJump));
            }
        } else {
            logout(needJump);
        }

        ActivityUtils.hideSoftInput(ActivityStack.getTopActivity());

        // im
        ImMessageHelper.clear();

        String im = ImManager.getInstance().getImPlugin();
        // Only when an IM plugin name is set: its stored entry for this loginid is removed and the
        // plugin is told to log out.
        if (!TextUtils.isEmpty(im)) {
            PreferenceStore.INSTANCE.remove("IM_" + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "logout");
            Router.Companion.getInstance().navigateWithData(AppContext.getContext(), im, "provider", "serverOperation", params, null);
        }
        if (COMMON_INFO_PROVIDER.pluginEnable("message")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "unRegisterMqttPush");
            Router.Companion.getInstance().routeByPath(AppContext.getContext(),
                    "message.provider.serverOperation", params, null);
        }

        // 清理会话
        if (COMMON_INFO_PROVIDER.pluginEnable("sso")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "destroySsoModel");
            Router.Companion.getInstance().routeByPath(AppContext.getContext(),
                    "sso.provider.localOperation", params, null);
        }
    }

    /**
     * When isKillLive is set, push is unregistered and logoutAll runs at once, ignoring the
     * unregister result; otherwise logoutAll waits for PushLogoutCallback.
     */
    public final void logoutWithPush(boolean needJump, boolean isKillLive) {
        if (isKillLive) {
            ServiceLocator.getService(IWplPushServiceProvider.class).unregisterPushSqueezed(
                    isKillLive,
                    PushUnregisterCallback.INSTANCE
            );
            logoutAll(needJump);
        } else {
            ServiceLocator.getService(IWplPushServiceProvider.class).unregisterPush(
                    new PushLogoutCallback(needJump));
        }
    }

    /**
     * Static getter that SaveTabKeyAction uses to read the key at the time the fetch finishes.
     */
    public static String getTabListKey() {
        return tabListKey;
    }
}
