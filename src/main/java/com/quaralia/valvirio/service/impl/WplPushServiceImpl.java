/*
 * Starts, stops and routes push notifications by sending method-named requests to the
 * "epointpush.provider.operation" router path. Requests are guarded by the login state and by
 * whether the epointpush plugin is enabled. startPush registers either at once or after a
 * one-minute delay bound to the lifecycle owner. unregisterPushSqueezed reports its outcome as 1,
 * 0 or -1. Incoming push intents go to a resolved push path, or to the generic URI router when
 * that path is blank.
 */
package com.quaralia.valvirio.service.impl;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.provider.IWplPushServiceProvider;

import app.auth.ForcedNoticeManager;
import app.auth.PushRouter;
import app.auth.UriRouter;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;

import app.common.AppContext;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WplPushServiceImpl implements IWplPushServiceProvider {
    @NotNull
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Target of the delayed subscription in startPush. The emitted integer is ignored and
     * registration always runs.
     */
    public static final void onRegisterPushResult(WplPushServiceImpl service, Integer result) {
        service.registerPush();
    }

    @Override
    public void unregisterPush(@NotNull Function1<? super Integer, Unit> callBack) {
        // Plain unregistration is the squeezed variant with the flag off.
        this.unregisterPushSqueezed(false, callBack);
    }

    @Override
    public void requestPushPermission(@NotNull LifecycleOwner lifecycleOwner) {
        // An opened pending push takes priority, and pending URIs are flushed only when
        // openPendingPush returns false.
        if (!PushRouter.INSTANCE.openPendingPush(lifecycleOwner)) {
            UriRouter.INSTANCE.flushPending(lifecycleOwner);
        }
    }


    public final void registerPush() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "registerPush");
        // A null callback is passed, so the registration outcome is not observed here.
        Router.getInstance().routeByPath(AppContext.getApplication(), "epointpush.provider.operation", params, null);
    }

    @Override
    public void handlePushPayload(@Nullable String json) {
        // Null or empty payloads are dropped before any parsing.
        if (json == null || json.length() == 0) {
            return;
        }
        // the parse result is not used
        if (ForcedNoticeManager.INSTANCE.parseForcedNotice(json)) {
        }
    }


    @Override
    public void unregisterPushSqueezed(boolean issqueezed, @NotNull Function1<? super Integer, Unit> callBack) {

        // Outcome codes: 1 when the router responds, 0 on failure, and -1 when the plugin is
        // disabled. The -1 case invokes callBack directly without sending any request.
        if (commonInfoProvider.pluginEnable("epointpush")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            // The key is added only when the flag is true. When the flag is false it is left out
            // rather than sent as "0".
            if (issqueezed) {
                params.put("issqueezed", "1");
            }
            Router.getInstance().routeByPath(AppContext.getApplication(), "epointpush.provider.operation", params, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject response) {
                    callBack.invoke(1);
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                    callBack.invoke(0);
                }
            });
        } else {
            callBack.invoke(-1);
        }
    }

    @Override
    public void startPush(@NotNull LifecycleOwner lifecycleOwner, boolean delaySec) {

        // Nothing happens unless the user is logged in and the plugin is enabled.
        if (commonInfoProvider.isLogin() && commonInfoProvider.pluginEnable("epointpush")) {
            if (delaySec) {
                // Emits a single value after one minute and delivers it on the main thread.
                Observable<Integer> just = Observable.just(1).delay(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread());
                // AutoDispose disposes the subscription at the owner's matching lifecycle event.
                // If that event comes within the minute, registration does not run.
                Object as = just.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)));
                ((ObservableSubscribeProxy<Integer>) as).subscribe(i -> onRegisterPushResult(this, i));
            } else {
                this.registerPush();
            }
        }
    }


    @Override
    public void handlePushIntent(@NotNull LifecycleOwner lifecycleOwner, @NotNull Intent intent) {
        // The path arrives through a callback. A blank one, meaning empty or whitespace only,
        // falls back to handling the raw intent through UriRouter.
        PushRouter.INSTANCE.resolvePushPath(lifecycleOwner, new Function1<String, Unit>() {
            @Override
            public Unit invoke(@NotNull String pushPath) {
                if (StringsKt.isBlank(pushPath)) {
                    UriRouter.INSTANCE.handleIntent(lifecycleOwner, intent);
                } else {
                    PushRouter.INSTANCE.openPushPath(lifecycleOwner, pushPath);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
