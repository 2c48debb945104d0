/*
 * Turns incoming function messages into a change signal for the workbench's common apps.
 * onTransMsg keeps online messages whose protocol equals WORKBENCH_APP_NOTIFY and whose JSON
 * content has an "event" equal to WORKBENCH_APP_CHANGE_NOTIFY, then pushes true into a
 * PublishRelay. Callers listen through observeCommonAppChange on the shared instance. The other
 * lifecycle hooks do nothing.
 */
package com.zallavo.im.manager;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 工作台常用应用变更通知
 */
public final class WorkbenchAppChangeManager extends ExtService {
    public static final Companion Companion;
    @NotNull
    public static final WorkbenchAppChangeManager instance;
    @NotNull
    public static String WORKBENCH_APP_CHANGE_NOTIFY;
    public static int WORKBENCH_APP_NOTIFY;
    public final PublishRelay<Boolean> commonAppChangeNotify;

    @NotNull
    public static final WorkbenchAppChangeManager getInstance() {
        return WorkbenchAppChangeManager.instance;
    }

    @NotNull
    public final Observable<Boolean> observeCommonAppChange() {
        // subscribeOn only moves the subscription step; values are delivered on whichever thread
        // calls onTransMsg, since the relay is fed from there.
        Observable<Boolean> observable = commonAppChangeNotify.subscribeOn(Schedulers.io());
        return observable;
    }

    @Override
    public void bindMPEvent() {
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onLoginOver(boolean isSwitchAccount) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onTransMsg(@Nullable FunctionInfo fi) {
        if (fi != null && fi.isbOnLine() && fi.getProtocol() == WORKBENCH_APP_NOTIFY)
            try {
                JSONObject jsonObject = new JSONObject(fi.getContent());
                // optString yields an empty string when "event" is absent, so such messages return
                // here; JSON parse errors are swallowed by the catch.
                if (!Intrinsics.areEqual(jsonObject.optString("event"), WORKBENCH_APP_CHANGE_NOTIFY))
                    return;
                // A PublishRelay keeps no last value, so only observers already subscribed see
                // this signal.
                commonAppChangeNotify.accept(true);
            } catch (Exception exception) {
            }
    }

    static {
        WORKBENCH_APP_CHANGE_NOTIFY = "90013";
        WORKBENCH_APP_NOTIFY = 9001;
        Companion companion = new Companion();
        Companion = companion;
        instance = (new WorkbenchAppChangeManager());
    }

    public WorkbenchAppChangeManager() {
        PublishRelay<Boolean> relay = PublishRelay.create();
        commonAppChangeNotify = relay;
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final WorkbenchAppChangeManager getInstance() {
            return WorkbenchAppChangeManager.instance;
        }
    }
}
