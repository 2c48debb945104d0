/*
 * Keeps start-up parameters and the tab list as preference strings and reports tab-list changes on
 * the EventBus. Start parameters are stored under the app_key resource plus
 * "_params_startappparams". The tab list is stored per user under "tab_list_" plus the login id,
 * so each account and the logged-out state have separate entries. postLoginStatus compares an
 * earlier tab list held by the caller with the stored one to choose which AppEvent to post.
 */
package app.auth;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.event.AppEvent;
import app.provider.ServiceLocator;
import app.common.AppContext;
import app.common.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class StartParamsCache {

    @NotNull
    public static final StartParamsCache instance = new StartParamsCache();
    @NotNull
    public static final StartParamsCache INSTANCE = instance;

    @NotNull
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public final boolean hasStartAppParams() {
        String restoreStartAppParams = PreferenceStore.instance.getString(AppContext.getContext().getString(R.string.app_key) + "_params_startappparams");
        return !TextUtils.isEmpty(restoreStartAppParams);
    }

    public final boolean hasTabList() {
        return !TextUtils.isEmpty(getTabList());
    }

    @NotNull
    public final String getTabList() {
        String userName;
        // Logged out gives the key "tab_list_", while login id "u1" gives "tab_list_u1".
        // saveTabList builds the same key, so a read finds a write only under the same login
        // state.
        if (commonInfoProvider.isLogin()) {
            userName = commonInfoProvider.getUserInfo().optString("loginid");
        } else {
            userName = "";
        }
        String cacheTabList = PreferenceStore.instance.getString("tab_list_" + userName);
        return cacheTabList;
    }

    public final void notifyTabListChanged(@NotNull String lastCache) {
        Intrinsics.checkNotNullParameter(lastCache, "lastCache");
        postLoginStatus(lastCache, false);
    }

    public final void postLoginStatus(@NotNull String lastCache, boolean force) {
        Intrinsics.checkNotNullParameter(lastCache, "lastCache");
        // With wpl_post_login "1" or force, an unchanged list posts AppEvent(36866) and a changed
        // list posts AppEvent(36865). With "2", 36866 is posted without comparing, and any other
        // value posts nothing. notifyTabListChanged passes force false, so it follows this
        // setting.
        if (Intrinsics.areEqual(AppContext.getContext().getString(R.string.wpl_post_login), "1") || force) {
            if (Intrinsics.areEqual(lastCache, getTabList())) {
                EventBus.getDefault().post(new AppEvent(36866));
            } else {
                EventBus.getDefault().post(new AppEvent(36865));
            }
        } else if (Intrinsics.areEqual(AppContext.getContext().getString(R.string.wpl_post_login), "2")) {
            EventBus.getDefault().post(new AppEvent(36866));
        }
    }

    public final boolean saveStartAppParams(@NotNull String params, @NotNull String oldParams) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(oldParams, "oldParams");
        boolean startParamChanged = false;
        // Writes and returns true only on change, so ("a","a") returns false and ("b","a") stores
        // "b" and returns true. oldParams comes from the caller, not from the store.
        if (!TextUtils.equals(oldParams, params)) {
            PreferenceStore.instance.putString(AppContext.getContext().getString(R.string.app_key) + "_params_startappparams", params);
            startParamChanged = true;
        }
        return startParamChanged;
    }

    public final void saveTabList(@NotNull String tabList) {
        Intrinsics.checkNotNullParameter(tabList, "tabList");
        String userName;
        // Uses the same key scheme as getTabList, so the saved list is read back only under the
        // same login state.
        if (commonInfoProvider.isLogin()) {
            userName = commonInfoProvider.getUserInfo().optString("loginid");
        } else {
            userName = "";
        }
        PreferenceStore.instance.putString("tab_list_" + userName, tabList);
    }
}
