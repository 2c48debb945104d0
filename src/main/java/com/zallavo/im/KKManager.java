/*
 * Holds the login state of the messaging SDK and exposes it as an integer stream of LOGINED,
 * UNLOGIN or ERROR. init2 runs once per instance: it stores the context and calls doInit2. doInit2
 * picks the log printer for the process and wires two pipelines into the shared initResult relay.
 * The first maps SDK init and auth events straight to a state. The second also waits for the
 * offline-login flag and a loaded uid before it publishes. The login and logout helpers wrap
 * AuthService calls, and observeInit lets callers watch initResult on the main thread.
 */
package com.zallavo.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.file.UserFile;

import app.common.AuthLogger;
import app.common.LogWriter2;
import app.recall.StoragePaths;
import app.common.LoggingMapper;
import app.common.ProcessUtil2;
import app.logger.AppLogger;
import app.auth.types.AuthType;
import app.manager.ResultCallback;
import app.recall.NotifySettings;
import app.service.ServiceLocator;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class KKManager {

    @Keep
    public static final int LOGINED = 0;     //已经登录

    @Keep
    public static final int UNLOGIN = 1;    //未登录

    @Keep
    public static final int ERROR = -1;    //内部错误

    /**
     * Created lazily by getInstance; appContext stays null until init2 is called on it.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile KKManager instance = null; //sdk单例
    /**
     * Because it is a static BehaviorRelay, a late subscriber still receives the last published
     * state. Both pipelines in doInit2 write to it, so the most recent emission from either one
     * wins.
     */
    public static BehaviorRelay<Integer> initResult = BehaviorRelay.create(); //初始化结果
    /**
     * Fed from the offline_login bus topic in doInit2; combineLatest there emits nothing until
     * this relay holds a value.
     */
    public BehaviorRelay<Boolean> offlineState = BehaviorRelay.create(); //离线登录状态
    public Context appContext;

    /**
     * 获取SDK 实例
     *
     * @return SDK 实例
     */
    public static KKManager getInstance() {
        // Later calls return the same instance, so every caller shares one initResult and one
        // appContext.
        if (instance == null) {
            instance = new KKManager();
        }
        return instance;
    }

    /**
     * sdk 代理初始化
     */
    @SuppressLint("CheckResult")
    public final void doInit2() {
        AuthLogger.errorWithTag("KKInit", "KKManager.init()->doInit() ");
        MPBus.get().toObservable("offline_login", Boolean.class).subscribe(offlineState);
        ServiceLocator.init(appContext);
        NotifySettings.getInstance();
        // Non-main processes print through AppLogger. The main process prints through LogWriter2
        // and also starts its file writer under the log directory with the tag im.
        if (!ProcessUtil2.isMainProcess(appContext)) {
            AuthLogger.setPrinter(AppLogger.getInstance());
        } else {
            AuthLogger.setPrinter(LogWriter2.getInstance());
            // Its writer thread drains the records that write queues; without it write blocks once 100 wait.
            LogWriter2.getInstance().init(appContext, "im", StoragePaths.logDir);
        }

        // First pipeline: a failed SDK init publishes ERROR. A successful init switches to
        // observeInitState, whose merged auth events reach initResult as LOGINED or UNLOGIN.
        KKClient.observerInit()
                .flatMap(new Function<Boolean, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Boolean initResult) throws Exception {
                        if (!initResult) {
                            return Observable.just(ERROR);
                        }

                        return observeInitFrom(KKManager.this);
                    }
                }).subscribe(initResult);

        // Second pipeline: each auth event is combined with the latest offline flag, and only true
        // with true counts as logged in. For example, status 1 with an offline flag of false
        // yields false and then UNLOGIN.
        Observable.combineLatest(KKClient.observerInit()
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean initResult) {
                                // A failed init publishes -1 (ERROR) directly and is then dropped
                                // here, so everything below runs only after a successful init.
                                if (!initResult) {
                                    getInitSubject().accept(-1);
                                }
                                return initResult;
                            }
                        }).flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean init) throws Exception {
                        AuthLogger.infoWithTag("KKManager", " observerInit result:" + init);

                        AuthService authService = KKClient.getService(AuthService.class);
                        // Loads the cached auth data before subscribing to the result streams. In
                        // the merge, an init result passes through unchanged, status 1 or 2
                        // becomes true, and any logout result becomes false whatever its value.
                        authService.loadCacheAndInit();

                        return Observable.merge(authService.observerInitResult().map(new LoggingMapper<Boolean>("KKManager observerInitResult")),
                                authService.observeStatus().filter(new Predicate<Integer>() {
                                    @Override
                                    public boolean test(Integer status) {
                                        return status == 1 || status == 2;
                                    }
                                }).map(new Function<Integer, Boolean>() {
                                    @Override
                                    public Boolean apply(Integer status) throws Exception {
                                        AuthLogger.errorWithTag("KKManager", "observeStatus " + status);
                                        return true;
                                    }
                                }),
                                authService.observerLogoutResult().map(new Function<Boolean, Boolean>() {
                                    @Override
                                    public Boolean apply(Boolean status) throws Exception {
                                        AuthLogger.errorWithTag("KKManager", "observerLogoutResult " + status);
                                        return false;
                                    }
                                }));
                    }
                }),
                offlineState,
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean loginState, Boolean offlineState) throws Exception {
                        return loginState && offlineState;
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean initResult) throws Exception {
                if (initResult) { //init success
                    long uid = KKClient.getService(AuthService.class).getUid();
                    AuthLogger.errorWithTag("KKManager", "uid = " + uid);
                    // A uid of 0 means the uid has not loaded yet, so the first uid change within
                    // 10 seconds decides. A nonzero uid gives true; a timeout or error gives false
                    // instead of ending the stream.
                    if (uid == 0) {
                        //watting for uid load completed
                        return KKClient.getService(AuthService.class).observeUidChange()
                                .timeout(10, TimeUnit.SECONDS)
                                .take(1).map(new Function<Long, Boolean>() {
                                    @Override
                                    public Boolean apply(Long uid) throws Exception {
                                        return uid != 0;
                                    }
                                })
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                });
                    }
                    return Observable.just(true);
                }

                return Observable.just(false);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean status) {
                AuthLogger.infoWithTag("KKManager", " login init result:" + status);
                if (status) {
                    // The uid is read again because it may have changed while waiting. UserFile is
                    // initialised with it before LOGINED is published.
                    long uid = KKClient.getService(AuthService.class).getUid();
                    UserFile.getInstance().init(uid);
                    getInitSubject().accept(LOGINED);
                } else {
                    getInitSubject().accept(UNLOGIN);
                }
            }
        });
    }

    public static Observable<Integer> observeInitFrom(KKManager manager) {
        return manager.observeInitState();
    }

    /**
     * 用于SDK 初始化
     *
     * @param context Context
     */
    public void init2(Context context) {
        // appContext doubles as the initialised flag: a second call only logs and returns, even
        // when it passes a different context.
        if (appContext != null) {
            AuthLogger.errorWithTag("KKInit", "KKManager.init()->context != null");
            return;
        }
        // KKClient must be initialised and appContext set before doInit2, which reads appContext
        // for ServiceLocator, the process check and the log writer.
        KKClient.init(context);
        appContext = context;
        doInit2();
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param pwd      密码
     * @param serverIp ip
     * @param authType 登录类型
     * @return 登录结果
     */
    public Observable<LoginResult> login2(String userName, String pwd, String serverIp, AuthType authType) {
        LoginInfo info = new LoginInfo();
        // A null or empty address skips parsing. An address that fails to parse is ignored, and
        // the login goes ahead with the LoginInfo defaults.
        if (!TextUtils.isEmpty(serverIp)) {
            try {
                info.paserSetIpListAndPort(serverIp);
            } catch (Exception e) {
            }
        }
        // The auth type is sent as its enum ordinal, so reordering AuthType changes what the
        // service receives.
        info.setAccount(userName).setPassword(pwd).setAuthType(authType.ordinal());
        // Returns the AuthService stream as is, with no timeout and no take(1), unlike
        // loginWithCallback.
        return KKClient.getService(AuthService.class).login(info, false);
    }

    /**
     * 免密登录
     *
     * @param userName 用户名
     * @param ipStr    serverIp
     * @param callback 返回
     */
    public void loginWithAccount(String userName, String ipStr, ResultCallback callback) {
        // Sends a constant password together with the no-password auth type, so only the account
        // and server address vary.
        loginWithCallback(userName, "111111", ipStr, AuthType.eAuthTypeNonePassword, callback);
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param pwd      密码
     * @param serverIp ip
     * @param authType 登录类型
     * @param callback 登录结果回调
     */
    public void loginWithCallback(String userName, String pwd, String serverIp, AuthType authType, final ResultCallback callback) {
        LoginInfo info = new LoginInfo();
        if (!TextUtils.isEmpty(serverIp)) {
            try {
                info.paserSetIpListAndPort(serverIp);
            } catch (Exception e) {
            }
        }
        info.setAccount(userName).setPassword(pwd).setAuthType(authType.ordinal());
        // Only the first LoginResult is used. If none arrives within 60 seconds, or the stream
        // fails, the error consumer reports code -12.
        KKClient.getService(AuthService.class).login(info, false).timeout(60, TimeUnit.SECONDS).take(1).subscribe(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) {
                // A loginErr of 0 means success, and any other code is passed to onError
                // unchanged. When callback is null, the result is dropped.
                int result = loginResult.getLoginErr();
                if (callback == null) {
                    return;
                }
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onError(-12);
                }
            }
        });
    }

    /**
     * Logout
     *
     * @param callback 回调
     */
    public void logout2(final ResultCallback callback) {
        // Subscribes before logout is called, so a result emitted during the call is not missed.
        // onSuccess fires for the first result whether it is true or false, and no error consumer
        // is given.
        KKClient.getService(AuthService.class).observerLogoutResult().take(1).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean loginResult) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        KKClient.getService(AuthService.class).logout();
    }

    /**
     * @return 是否已经登录 0 -已经登录 1-未登录 -1 内部错误
     */
    public Observable<Integer> observeInit() {
        AuthLogger.infoWithTag("KKManager", "observerInit() called");
        // distinctUntilChanged hides consecutive repeats: UNLOGIN published by both pipelines in a
        // row reaches the caller once. The replayed last value still arrives first, and delivery
        // happens on the Android main thread.
        return initResult.distinctUntilChanged().
                map(new LoggingMapper<Integer>("KKManager init result change to ")).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each call triggers loadCacheAndInit again before building the merged stream. true becomes
     * LOGINED (0) and false becomes UNLOGIN (1).
     */
    public final Observable<Integer> observeInitState() {
        AuthService authService = KKClient.getService(AuthService.class);
        authService.loadCacheAndInit();

        return Observable.merge(authService.observerInitResult().map(new LoggingMapper<Boolean>("KKManager observerInitResult")),
                authService.observeStatus().filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer status) {
                        return status == 1 || status == 2;
                    }
                }).map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer status) throws Exception {
                        AuthLogger.errorWithTag("KKManager", "observeStatus " + status);
                        return true;
                    }
                }),
                authService.observerLogoutResult().map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean status) throws Exception {
                        AuthLogger.errorWithTag("KKManager", "observerLogoutResult " + status);
                        return false;
                    }
                })

        ).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean aBoolean) throws Exception {
                return aBoolean ? LOGINED : UNLOGIN;
            }
        });
    }

    /**
     * Exposes the same static relay as initResult, with a raw type. doInit2 pushes -1, LOGINED and
     * UNLOGIN through it, and observeInit reads from it.
     */
    public static BehaviorRelay getInitSubject() {
        return initResult;
    }
}
