/*
 * Bootstraps the SDK layer and keeps its global state. init builds the single instance once,
 * creates the service registry and proxy factory, configures networking, then waits for the first
 * connection result of the remote service manager. That result, on the main thread, initializes
 * BaseService, is pushed into readySubject and triggers loading of the cached auth state; a true
 * value, through the subscription made in the constructor, starts login-status tracking and
 * BaseService. Login status arrives over the MPBus "login_status" stream and is persisted as a
 * boolean preference.
 */
package app.core2;

import com.jakewharton.rxrelay2.BehaviorRelay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.KKInitHelper;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.util.PreferenceManager;

import app.common.LoggingMapper;
import app.common.Logger;
import app.ipc.RemoteServiceManager;
import app.network2.NetConfig;
import app.network2.NetworkInit;
import app.plugin.base.AccountProvider;
import app.plugin.base.UrlProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class KKGlobal {
    @SuppressLint("StaticFieldLeak")
    public static KKGlobal instance;

    public Context appContext;
    /**
     * Replays its latest value to new subscribers; only true values start the login and service
     * setup below.
     */
    public BehaviorRelay<Boolean> readySubject = BehaviorRelay.create();
    public BehaviorRelay<Integer> loginStatusSubject = BehaviorRelay.create();
    public final RemoteServiceManager sdkHelper;
    public ServiceRegistry userModule;
    public ServiceProxyFactory authModule;

    public KKGlobal(Context appContext) {
        long t1 = System.currentTimeMillis();
        Logger.debugWithTag("KKGlobal", "KKGlobal <init> start");
        this.appContext = appContext;
        sdkHelper = new RemoteServiceManager(appContext);
        // False values are dropped here, so a failed bind starts neither login-status tracking nor
        // BaseService.
        readySubject.filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) {
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                subscribeLoginStatus();
                BaseService.start();
            }
        });
        Logger.debugWithTag("KKGlobal", "KKGlobal <init> use time@" + (System.currentTimeMillis() - t1));
    }

    public static KKGlobal getInstance() {
        return instance;
    }

    public static KKGlobal requireInstance() {
        // Throws instead of returning null, so callers such as the service proxies fail at once
        // when init has not run.
        if (instance == null || instance.appContext == null) {
            throw new RuntimeException("KKClient not init");
        }
        return instance;
    }

    public static void init(Context context) {
        Logger.errorWithTag("KKInit","KKGlobal.init");
        long t1 = System.currentTimeMillis();
        // Repeated calls return here, leaving the first context and modules in place.
        if (instance != null) return;
        instance = new KKGlobal(context);

        instance.userModule = new ServiceRegistry();
        instance.authModule = new ServiceProxyFactory();

        NetConfig.Builder builder = NetConfig.builder();
        builder.setHttpNetUrl(UrlProvider.getInstance());
        builder.setNetAuth(AccountProvider.getInstance());

        NetworkInit.init(builder.build());

        // Only the first connection state is taken. The relay calls its subscriber synchronously,
        // so the order is BaseService.init, then BaseService.start if the result was true, then
        // loadCacheAndInit, which runs whatever the result was.
        instance.sdkHelper.getConnectState().map(new LoggingMapper<Boolean>("KKGlobal bind service result")).
                take(1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        BaseService.init();
                        getInstance().readySubject.accept(aBoolean);
                        KKClient.getService(AuthService.class).loadCacheAndInit();
                    }
                });
        KKInitHelper.init(context);
        Logger.debugWithTag("KKGlobal", "init KKGlobal total use@" + (System.currentTimeMillis() - t1));
    }

    public final void subscribeLoginStatus() {
        // distinctUntilChanged writes the preference only when the status differs from the
        // previous one: statuses 1, 1, 0 save true once, then false.
        loginStatusSubject.distinctUntilChanged().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                PreferenceManager.saveGlobal("logined_status_1", integer != 0);
                Logger.info("login status change to:%s", integer);
            }
        });

        // Bus events are moved to the main thread and fed straight into the relay, which then
        // drives the subscriber above.
        MPBus.get().toObservable("login_status", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginStatusSubject);
    }

    public Integer getLoginStatus() {
        // Returns 2 until a status has been received.
        return loginStatusSubject.getValue() == null ? 2 : loginStatusSubject.getValue();
    }

    public Observable<Boolean> readyObservable() {
        return readySubject;
    }

    public RemoteServiceManager getSdkHelper() {
        return sdkHelper;
    }

    public IBinder getBinder(Class cls) {
        try {
            // A RemoteException is printed and turned into a null result.
            return sdkHelper.getBinder(cls);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Observable<Integer> loginStatusObservable() {
        return loginStatusSubject;
    }

    public ServiceRegistry getUserModule() {
        return userModule;
    }

    public ServiceProxyFactory getAuthModule() {
        return authModule;
    }

    public boolean isInitialized() {
        // sdkHelper is a final field filled by a constructor call, so once the static instance is
        // set the result is true.
        if (instance == null) return false;
        return sdkHelper != null;
    }
}
