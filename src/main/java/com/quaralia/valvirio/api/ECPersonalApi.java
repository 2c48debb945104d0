/*
 * Bridge handlers for the personal-center page: each method takes the page's JSON params and an
 * optional callback, and most reply with JsonEventBuilder success or failure objects. The update
 * check keeps state across calls. One BasePage is held weakly in updateApp and reused, and
 * UpdateCheckCallback reads that same page back when the check finishes. A single destroy observer
 * releases the page and unregisters itself when the first caller's lifecycle ends. Logout, cancel,
 * role change, the notification toggle and cache clearing hand their work to app-wide singletons.
 */
package com.quaralia.valvirio.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.app.R;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.ui.style.BasePage;
import app.common.AppContext;
import app.jsbridge.BridgeApi;
import lib.common.bridge.result.json.util.JsonEventBuilder;
import app.auth.AuthManager2;
import lib.common.platform.manager.CacheManager;
import app.auth.LogoutManager;
import lib.common.platform.util.MessageSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 个人中心相关操作API
 */
public class ECPersonalApi implements BridgeApi {
    /**
     * Set by the first checkAppUpdate call and not cleared afterwards, so later calls add no
     * second observer.
     */
    @Nullable
    public LifecycleObserver lifecycleObserver;

    /**
     * Held weakly so the page can be collected between checks; when get() returns null, the next
     * checkAppUpdate builds a new one. UpdateCheckCallback reads this field to report hasNew.
     */
    @NotNull
    public WeakReference<BasePage> updateApp = new WeakReference<>(null);

    /**
     * 取消登录
     */
    public void cancel(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Logs out through LogoutManager; no reply is sent on callback.
        LogoutManager.logoutWithOptions(LogoutManager.INSTANCE, false, false, 3, null);
    }

    /**
     * 切换消息通知
     */
    public void changeMessageNotificationOn(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Flips the stored notification setting, which providePersonalInfo later reports as
        // msg_noti_on.
        MessageSettings.INSTANCE.toggle();
    }

    /**
     * 切换身份
     */
    public void changeRole(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // RoleChangeCallback turns the login result into the bridge reply: an empty success, or a
        // failure carrying the server message.
        AuthManager2.INSTANCE.loginAndFetchInfo(new RoleChangeCallback(callback));
    }

    /**
     * 更换语言（空实现）
     */
    public void changeLanguage(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        
    }

    /**
     * 检查更新
     */
    public void checkAppUpdate(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Resolve the host activity for BasePage: a Fragment gives its activity (null if
        // detached), an Activity is used as is, and any other owner leaves it null.
        Activity activity = null;
        if (lifecycleOwner instanceof Fragment) {
            activity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            activity = (Activity) lifecycleOwner;
        }

        // Defaults to 1, so a missing or JSON-null key means the update dialog is shown; any other
        // number, such as 0, turns it off.
        int showUpdateInt = 1;
        if (params != null) {
            JsonElement showUpdateElement = params.get("showUpdate");
            if (showUpdateElement != null && !showUpdateElement.isJsonNull()) {
                showUpdateInt = showUpdateElement.getAsInt();
            }
        }
        boolean showUpdate = showUpdateInt == 1;

        // The page and its showUpdate flag are set only when no page is alive. A later call that
        // reuses the page still passes its own showUpdate to UpdateCheckCallback, which decides
        // whether showUpdateDialog runs.
        if (this.updateApp.get() == null) {
            BasePage basePage = new BasePage(activity);
            basePage.setShowDialog(true);
            basePage.setShowProgress(true);
            basePage.setShowUpdate(showUpdate);
            this.updateApp = new WeakReference<>(basePage);
        }

        BasePage basePage2 = this.updateApp.get();
        // A check already in progress is not restarted, and this call then sends no reply on
        // callback.
        boolean notChecking = basePage2 != null && !basePage2.isChecking();
        if (notChecking) {
            BasePage basePage3 = this.updateApp.get();
            if (basePage3 != null) {
                basePage3.checkUpdate(new UpdateCheckCallback(callback, showUpdate, this));
            }
        }

        // Added only once, and bound to the lifecycleOwner of the call that created it.
        if (this.lifecycleObserver == null) {
            LifecycleObserver destroyObserver = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public final void onDestroy() {
                    // On destroy, release the cached page if it is still reachable, then
                    // unregister so the observer does not fire again.
                    BasePage page;
                    WeakReference reference = ECPersonalApi.this.updateApp;
                    if (!(reference == null || (page = (BasePage) reference.get()) == null)) {
                        page.release();
                    }
                    LifecycleObserver lifecycleObserver2 = ECPersonalApi.this.lifecycleObserver;
                    if (lifecycleObserver2 != null) {
                        lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver2);
                    }
                }
            };
            this.lifecycleObserver = destroyObserver;
            if (destroyObserver != null) {
                lifecycleOwner.getLifecycle().addObserver(destroyObserver);
            }
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Clears the cache, then replies with an empty success; providePersonalInfo reports the
        // resulting size as cache_size.
        CacheManager.INSTANCE.clear();
        if (callback != null) {
            callback.invoke(JsonEventBuilder.successEmptyWithDefaults(JsonEventBuilder.INSTANCE, null, 1, null));
        }
    }

    /**
     * 查看隐私或服务
     */
    public void jumpPrivacy(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Empty by default, so a missing or JSON-null type falls through to the params_error
        // failure.
        String string = "";
        if (params != null) {
            JsonElement typeElement = params.get("type");
            if (typeElement != null && !typeElement.isJsonNull()) {
                String strType = typeElement.getAsString();
                if (strType != null) {
                    string = strType;
                }
            }
        }

        // Matching is exact and case-sensitive: only privacy or service opens a page, and each is
        // followed by an empty success.
        if (Intrinsics.areEqual(string, "privacy")) {
            WplPrivacyAgreementDialog.navigator.openPrivacyPolicy(lifecycleOwner);
            if (callback != null) {
                callback.invoke(JsonEventBuilder.successEmptyWithDefaults(JsonEventBuilder.INSTANCE, null, 1, null));
            }
        } else if (Intrinsics.areEqual(string, "service")) {
            WplPrivacyAgreementDialog.navigator.openServiceAgreement(lifecycleOwner);
            if (callback != null) {
                callback.invoke(JsonEventBuilder.successEmptyWithDefaults(JsonEventBuilder.INSTANCE, null, 1, null));
            }
        } else {
            if (callback != null) {
                JsonEventBuilder builder = JsonEventBuilder.INSTANCE;
                // Any other type, for example "Privacy", gets a failure carrying the params_error
                // string.
                callback.invoke(builder.failure(AppContext.getApplication().getString(R.string.params_error)));
            }
        }
    }

    /**
     * 登出
     */
    public void logout(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Unlike cancel, passes true as the first option to logoutWithOptions; no reply is sent.
        LogoutManager.logoutWithOptions(LogoutManager.INSTANCE, true, false, 2, null);
    }

    /**
     * 提供个人信息
     */
    public void providePersonalInfo(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
        boolean z = AuthManager2.INSTANCE.isPostLoginEnabled();
        // Booleans go to the page as integers: post-login enabled gives login_mode 1, otherwise 0.
        // msg_noti_on follows the same rule.
        int i = z?1:0;
        if (callback != null) {
            JsonEventBuilder builder = JsonEventBuilder.INSTANCE;
            JsonObject data = new JsonObject();
            data.addProperty("login_mode", Integer.valueOf(i));
            data.addProperty("app_name", AppContext.getApplication().getString(R.string.app_name));

            int ny = 0;
            if(MessageSettings.INSTANCE.isEnabled()){
                ny = 1;
            }
            data.addProperty("msg_noti_on", Integer.valueOf(ny));
            // Added exactly as getCacheSize returns it, with no conversion.
            data.addProperty("cache_size", CacheManager.INSTANCE.getCacheSize());
            Unit unit = Unit.INSTANCE;
            callback.invoke(builder.success(data));
        }
    }
}
