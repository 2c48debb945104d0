/*
 * Static entry point of the SDK. init stores the application context and initializes KKGlobal;
 * getService then returns service implementations from the auth module, and observerInit reports
 * readiness on the main thread.
 */
package com.zallavo.sdk.wrapper;

import android.content.Context;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.AppGlobals;
import app.common.LoggingMapper;
import app.common.Logger;
import app.core2.KKGlobal;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 用于获取具体的服务, 初始化的时候需要调用 {@link KKClient#init(Context)}
 */
@Keep
public class KKClient {
    /**
     * 初始化, 必须最先调用
     */
    public static void init(Context context) {
        Logger.debugWithTag("KKCient", "client init");
        Logger.errorWithTag("KKInit", "KKClient.init");
        // An already set context is kept, so only the first init fixes it, and the application
        // context is stored rather than the one passed in.
        if (AppGlobals.appContext == null) {
            AppGlobals.appContext = context.getApplicationContext();
        }
        KKGlobal.init(context);
    }

    public static <T> T getService(Class<T> clazz) {
        // The RuntimeException is reached only when requireInstance returns null.
        if (KKGlobal.requireInstance() != null) {
            return KKGlobal.requireInstance().getAuthModule().createService(clazz);
        } else {
            throw new RuntimeException("please init first");
        }
    }

    public static boolean isInit() {
        return KKGlobal.requireInstance() != null;
    }

    public static boolean isInValid() {
        // True only when initialization has finished and the auth service reports a uid above 0.
        return KKGlobal.requireInstance().isInitialized() && getService(AuthService.class).getUid() > 0;
    }

    public static Observable<Boolean> observerInit() {
        // Subscription work runs on the computation scheduler, and each value is delivered on the
        // main thread.
        return KKGlobal.requireInstance().readyObservable()
                .map(new LoggingMapper<Boolean>("KKClient observerInit "))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
