/*
 * Client-side auth facade that sends login, logout, token, language and data-erase commands to a
 * remote AuthRemote binder service and re-publishes that process's events as Rx relays for the
 * app. The constructor subscribes to named MPBus channels. Account data updates the volatile
 * uid/cid/token/account fields, encryption hosts and server addresses, while the other channels
 * feed relays that the observe* methods expose, mostly on the main thread. Command methods get the
 * binder through service() and call it inside that subscription. Logout stores a pending HTTP
 * logout report in global preferences, and the constructor resends it on a later start until a
 * request succeeds.
 */
package com.zallavo.sdk.wrapper.auth;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.sdk.KKInitHelper;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.model.AesKeyInfo;
import com.zallavo.sdk.wrapper.auth.model.KeepAliveConfg;
import com.zallavo.sdk.wrapper.auth.model.KickedLoginOutInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.auth.model.SwitchConfigInfo;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportEventInfo;
import com.zallavo.util.PreferenceManager;

import app.common.LoggingMapper;
import app.common.Logger;
import app.bus.RxBus;
import app.common.density.RomUtils;
import app.db2.DynamicDatabaseManager;
import app.sdk.logging.KeepAliveDefaults;
import app.logging2.PrintErrorConsumer;
import app.network2.EncryptInterceptor;
import app.net.error.logout.LogoutRequester;
import app.core2.KKGlobal;
import app.auth5.AuthRemote;
import app.auth5.LicenseManager;
import app.auth.types.NoticeType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.json.JSONObject;

/**
 * Session values live in volatile fields, so any thread reading them after an MPBus callback sees
 * the latest write. The relays carry the same events to subscribers.
 */
public class AuthServiceImpl extends BaseService implements AuthService {

    public static final String TAG = "AuthService";
    /**
     * Preference key whose value is a JSON string with a "url" string and a "json" object.
     * logout() and strictLogout() write it and the constructor reads it. It is removed once a
     * report succeeds, or in onLoginOver(true).
     */
    public static final String LOGOUT_REQUEST = "logout_request";

    /**
     * These start at 0, are set from account_data_change events and go back to 0 in onLogout.
     * getUid() and getCid() read these fields, not the relays.
     */
    public volatile Long mUid = 0l, mCid = 0l;
    public volatile String mToken = "", mAccount = "";
    /**
     * Set true only in onLoginOver and false only in onLogout. relogin() checks this field, while
     * the public isLogined() method reads the "account_logined" preference, so the two can hold
     * different values.
     */
    public volatile boolean isLogined = false;
    /**
     * Publish relays deliver only events that arrive after a subscriber joins. Behavior relays
     * replay their latest value, and getValue() on them returns null until the first event.
     */
    public PublishRelay<LoginResult> loginResultPublishRelay = PublishRelay.create();
    public BehaviorRelay<Long> uidRelay = BehaviorRelay.create();
    public BehaviorRelay<Long> cidRelay = BehaviorRelay.create();
    public BehaviorRelay<String> tokenRelay = BehaviorRelay.create();
    public PublishRelay<Boolean> logoutRelay = PublishRelay.create();
    /**
     * Holds the last init result code from the remote process; observerInitResult() turns it into
     * a boolean.
     */
    public BehaviorRelay<Integer> loadCacheAndInitRelay = BehaviorRelay.create();
    public PublishRelay<NoticeType> serNoticeRelay = PublishRelay.create();
    public BehaviorRelay<Boolean> loginRelay = BehaviorRelay.create();
    public PublishRelay<String> dataEraseReqRelay = PublishRelay.create();
    public PublishRelay<String> crossOrgMigrateReqRelay = PublishRelay.create();
    public PublishRelay<Boolean> dataEraseRespRelay = PublishRelay.create();

    public PublishRelay<KickedLoginOutInfo> beKickedEventRelay = PublishRelay.create();
    public PublishRelay<Integer> tacticsNoticeRelay = PublishRelay.create();
    /**
     * Filled only from login-center responses whose isSucceed() is true.
     */
    public BehaviorRelay<SwitchConfigInfo> switchConfigInfoRelay = BehaviorRelay.create();
    /**
     * Holds the latest key, which is also pushed into EncryptInterceptor before it is emitted
     * here.
     */
    public BehaviorRelay<AesKeyInfo> aesKeyRelay = BehaviorRelay.create();
    /**
     * Last login-center response, stored whether or not it succeeded; null until the first one
     * arrives.
     */
    public ConfigureResponse configure;
    /**
     * Created lazily in onLoadData, which is why every other use checks it for null first.
     */
    public LicenseManager licenseManage;

    public AuthServiceImpl() {
        super();
        // Runs before the pending-report check, so the bus subscriptions exist even when the
        // constructor returns early.
        registEvent();
        String request = PreferenceManager.getGlobal(LOGOUT_REQUEST, "");
        // TextUtils.isEmpty is true for both null and "", so an absent key and a cleared key both
        // mean no report is pending.
        if (TextUtils.isEmpty(request)) {
            return;
        }
        // Resend a logout report that was stored but not yet delivered
        KKClient.observerInit().take(1).flatMap(isInit -> {
            // take(1) waits for the first init signal, so the request is built only after SDK
            // init. A malformed stored string throws inside flatMap and ends in the error branch,
            // leaving the key stored for the next start.
            JsonObject obj = new JsonParser().parse(request).getAsJsonObject();
            String url = obj.get("url").getAsString();
            JsonElement json = obj.get("json").getAsJsonObject();
            return new LogoutRequester().requestLogout(url, json.toString());
        }).subscribe(res -> {
            // Only a true response clears the key. A false result keeps it, so the next
            // construction tries again.
            if (res) {
                PreferenceManager.saveGlobal(LOGOUT_REQUEST, "");
                PreferenceManager.removeGlobal(LOGOUT_REQUEST);
            }
        }, err -> {
            Logger.error("logout report fail");
        });
    }

    /**
     * Builds the logout report body from the current uid and cid, so it must run before onLogout
     * zeroes them, or the report carries 0 for both. Every value is added as a string, for example
     * uid 42 becomes "42".
     */
    private JsonObject getLogoutJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("client_ver", "7.0.0");
        // dev_type is the ordinal of the Android device enum constant, turned into a string.
        obj.addProperty("dev_type", EDevType.EDEVTYPEANDROID.ordinal() + "");
        obj.addProperty("uid", getUid() + "");
        obj.addProperty("cid", getCid() + "");
        obj.addProperty("platform", RomUtils.getRomCode() + "");
        return obj;
    }

    /**
     * Ignores null. Otherwise it wraps the response's switch config and replaces the relay's
     * current value, which getSwitchConfigInfo() then returns.
     */
    private void onResetSwitchConfig(ConfigureResponse configure) {
        if (configure != null) {
            switchConfigInfoRelay.accept(new SwitchConfigInfo(configure.getSwitch_conf()));
        }
    }

    /**
     * Wires each named MPBus channel to a field update or a relay. An error ends that channel's
     * subscription in RxJava; PrintErrorConsumer receives it.
     */
    private void registEvent() {
        // The hop to the main thread happens before the relay, so logoutRelay emits on the main
        // thread. strictLogout() depends on these events.
        MPBus.get().toObservable("logout_event", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoutRelay, new PrintErrorConsumer(TAG));
        // Results are logged, moved to the main thread and relayed. Both login() and
        // observeLoginResult() read loginResultPublishRelay.
        MPBus.get().toObservable("login_event", LoginResult.class)
                .map(new LoggingMapper<>("AuthService" + "onLogin result:"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResultPublishRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("account_data_change", LoginInfo.class)
                .filter(new Predicate<LoginInfo>() {
                    @Override
                    public boolean test(LoginInfo info) {
                        Logger.verboseWithTag(TAG, "ACCOUNT_DATA_CHANGE info:" + info);
                        // Null account data is dropped here, so the consumer below can dereference
                        // info without a check.
                        return info != null;
                    }
                })
                .subscribe(new Consumer<LoginInfo>() {
                    @Override
                    public void accept(LoginInfo info) {
                        mUid = info.getUid();
                        // The uid is relayed only when it differs from the relay's last value. For
                        // example, two updates with uid 42 give one emission. The cid below
                        // follows the same rule.
                        if (!mUid.equals(uidRelay.getValue())) {
                            uidRelay.accept(mUid);
                        }
                        mCid = info.getCid();
                        if (!mCid.equals(cidRelay.getValue())) {
                            cidRelay.accept(mCid);
                        }
                        mToken = info.getAccessToken();
                        // The token is emitted on every account update, even when it has not
                        // changed.
                        tokenRelay.accept(mToken);
                        mAccount = info.getAccount();
                        // The server IP and every whitelist host are marked for encryption, and
                        // every blacklist path is marked to bypass it. Null lists are skipped.
                        EncryptInterceptor.addEncryptHost(info.getIp());
                        if (info.getWhiteList() != null) {
                            for (String host : info.getWhiteList()) {
                                EncryptInterceptor.addEncryptHost(host);
                            }
                        }
                        if (info.getBlackList() != null) {
                            for (String path : info.getBlackList()) {
                                EncryptInterceptor.addBypassPath(path);
                            }
                        }
                        // Stores the server endpoints that later requests use; each value is
                        // copied from the same account update.
                        KKVersionConfig.setIp(info.getIp());
                        KKVersionConfig.setPort(info.getPort());
                        KKVersionConfig.setWebClientUrl(info.getWebClientAddr());
                        KKVersionConfig.setWebOpenUrl(info.getWebOpenAddr());
                        KKVersionConfig.setWebFedUrl(info.getWebFedAddr());
                        KKVersionConfig.setWebGoUrl(info.getWebGoAddr());
                        KKVersionConfig.setWebConferenceAddr(info.getWebConferenceAddr());
                    }
                }, new PrintErrorConsumer(TAG));
        // Refreshed tokens go straight into tokenRelay, so getToken() returns them, while mToken
        // keeps the value from the last account update.
        MPBus.get().toObservable("refresh_token", String.class)
                .subscribe(tokenRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("load_cache_init", Integer.class)
                .map(new LoggingMapper<>("AuthService AuthServiceImpl login init result"))
                .subscribe(loadCacheAndInitRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("ser_time", Long.class)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                        // The received value is stored as is in the global server time difference.
                        KKVersionConfig.mSerTimeDiff = time;
                    }
                }, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("serNotice", NoticeType.class)
                .map(new LoggingMapper<>(TAG + " onSerNotice "))
                .filter(new Predicate<NoticeType>() {

                    @Override
                    public boolean test(NoticeType noticeType) {
                        // The preference is cleared for every notice, including eEmpty, before
                        // eEmpty is filtered out of the relay.
                        PreferenceManager.saveGlobal("account_logined", Boolean.FALSE);
                        return noticeType != NoticeType.eEmpty;
                    }
                })
                .subscribe(serNoticeRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("login_c_rep", ConfigureResponse.class)
                .map(new Function<ConfigureResponse, ConfigureResponse>() {
                    @Override
                    public ConfigureResponse apply(ConfigureResponse loginCenterResponse) throws Exception {
                        Logger.infoWithTag(TAG, "ON_LOGIN_CEN_RESP: loginCenterResponse = [" + loginCenterResponse + "]");
                        // The response is stored before the success check, so getConfigure() may
                        // return a failed response. The response is then forwarded to RxBus under
                        // the "LOGIN_CENTER_RESP" tag.
                        configure = loginCenterResponse;
                        if (configure.isSucceed()) {
                            onResetSwitchConfig(configure);
                        }
                        return loginCenterResponse;
                    }
                })
                .subscribe(RxBus.getInstance().tagConsumer("LOGIN_CENTER_RESP"), new PrintErrorConsumer(TAG));
        // These four channels are piped into relays on the bus thread; the observer methods add
        // the main-thread hop.
        MPBus.get().toObservable("on_erase_req", String.class)
                .subscribe(dataEraseReqRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("cross_org_migrate", String.class)
                .subscribe(crossOrgMigrateReqRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("on_erase_resp", Boolean.class)
                .subscribe(dataEraseRespRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("on_be_kicked_notice", KickedLoginOutInfo.class)
                .subscribe(beKickedEventRelay, new PrintErrorConsumer(TAG));

        // Tactics notices are logged and relayed. Errors are logged only at debug level.
        MPBus.get().toObservable("OnTacticsNotice", Integer.class)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        Logger.debugWithTag(TAG, "OnTacticsNotice=" + integer);
                        return integer;
                    }
                })
                .subscribe(tacticsNoticeRelay, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.debugWithTag(TAG, "OnTacticsNotice= err" + throwable);
                    }
                });

        MPBus.get().toObservable("on_aes_key_change", AesKeyInfo.class)
                .subscribe(new Consumer<AesKeyInfo>() {
                    @Override
                    public void accept(AesKeyInfo aesKeyInfo) throws Exception {
                        Logger.errorWithTag("OnAesKey Change", aesKeyInfo.toString());
                        // The interceptor's key and key type are updated before the relay emits,
                        // so subscribers already see the new key in use.
                        EncryptInterceptor.setUserKey(aesKeyInfo.aesKey);
                        EncryptInterceptor.setKeyType(aesKeyInfo.type);
                        aesKeyRelay.accept(aesKeyInfo);
                    }
                }, new PrintErrorConsumer(TAG));

    }

    /**
     * Maps each IBinder emitted by the SDK helper to an AuthRemote proxy through Stub.asInterface.
     * Every command below subscribes to a new instance of this observable, so its remote call runs
     * each time that observable emits a binder.
     */
    private Observable<AuthRemote> service(Class authRemoteClass) {
        return KKGlobal.requireInstance()
                .getSdkHelper()
                .getBinderObservable(authRemoteClass)
                .map(new Function<IBinder, AuthRemote>() {
                    @Override
                    public AuthRemote apply(IBinder iBinder) throws Exception {
                        return (AuthRemote.Stub.asInterface(iBinder));
                    }

                });
    }

    /**
     * Picks foreground or background keepalive timings, sends them to the remote service, and then
     * asks for a relogin.
     */
    @Override
    public void applyFrontOrBackChanges(boolean isFrontGround) {
        final KeepAliveConfg keepAliveConfg = new KeepAliveConfg();
        if (isFrontGround) {
            // 前台
            keepAliveConfg.setKeepaliveIntervalMs(KeepAliveDefaults.FRONT_KEEPALIVE_INTERVAL_MS);
            keepAliveConfg.setKeepaliveTimeoutMs(KeepAliveDefaults.FRONT_KEEPALIVE_TIMEOUT_MS);
            keepAliveConfg.setReconnectIntervalMs(KeepAliveDefaults.FRONT_RECONNECT_INTERVAL_MS);
            keepAliveConfg.setResponseTimeoutMs(KeepAliveDefaults.FRONT_RESPONSE_TIMEOUT_MS);
        } else {
            // 后台
            keepAliveConfg.setKeepaliveIntervalMs(KeepAliveDefaults.BACK_KEEPALIVE_INTERVAL_MS);
            keepAliveConfg.setKeepaliveTimeoutMs(KeepAliveDefaults.BACK_KEEPALIVE_TIMEOUT_MS);
            keepAliveConfg.setReconnectIntervalMs(KeepAliveDefaults.BACK_RECONNECT_INTERVAL_MS);
            keepAliveConfg.setResponseTimeoutMs(KeepAliveDefaults.BACK_RESPONSE_TIMEOUT_MS);
        }
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {

            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.setKeepAliveConfig(keepAliveConfg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // A null status counts as 0. Status 1 leads to relogin(false), and any other value,
        // including null, leads to relogin(true). relogin() itself returns early unless the
        // isLogined field is true.
        if ((getCurrentStatus() != null ? getCurrentStatus() : 0) == 1) {

            Logger.errorWithTag("KKInit", "relogin(false);");
            relogin(false);
        } else {
            Logger.errorWithTag("KKInit", "relogin(true);");
            relogin(true);
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void bindMPEvent() {
        Logger.errorWithTag(TAG, "bindMPEvent");
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    Logger.infoWithTag(TAG, "requestData");
                    authAidl.start();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, new PrintErrorConsumer(TAG));
    }

    @Override
    public void cancel() {
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.cancel();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void changeLanguage(int language) {
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.changeLanguage(language);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void eraseData(final String transId, final String sAuth) {
        Logger.debugWithTag(TAG, "eraseData,transId:" + transId);
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.eraseData(transId, sAuth);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAccount() {
        return mAccount;
    }

    @Override
    public String getAddrConf() {
        try {
            return AuthRemote.Stub.asInterface(KKGlobal.requireInstance().getBinder(AuthRemote.class)).getAddrConf();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public AesKeyInfo getAesKeyInfo() {
        return aesKeyRelay.getValue();
    }

    @Override
    public long getCid() {
        return mCid;
    }

    @Override
    public ConfigureResponse getConfigure() {
        return configure;
    }

    @Override
    public Integer getCurrentStatus() {
        return KKGlobal.requireInstance().getLoginStatus();
    }

    @Override
    public int getLoginMethod() {
        try {
            return AuthRemote.Stub.asInterface(KKGlobal.requireInstance().getBinder(AuthRemote.class)).getLoginMethod();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public SwitchConfigInfo getSwitchConfigInfo() {
        return this.switchConfigInfoRelay.getValue();
    }

    @Override
    public String getToken() {
        return tokenRelay.getValue();
    }

    @Override
    public long getUid() {
        return mUid;
    }

    @Override
    public boolean isLogined() {
        return PreferenceManager.getGlobal("account_logined", Boolean.FALSE).booleanValue();
    }

    @Override
    public void loadCacheAndInit() {
        Logger.debugRaw("AuthServiceIMpl loadCacheAndInit() called");
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.loadCacheAndInit();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<LoginResult> login(LoginInfo info, boolean firstLogin) {
        Logger.debugWithTag(TAG, "login() called with: info = [" + info + "]");
        KKReportEventInfo.Companion.setLogin_Channel("手动登录");

        return Observable.combineLatest(service(AuthRemote.class)
                .map(new Function<AuthRemote, Object>() {
                    @Override
                    public Object apply(AuthRemote authAidl) throws Exception {
                        try {
                            // The IP the user entered is recorded before the remote call.
                            KKVersionConfig.mInputIp = info.getIp();
                            authAidl.login(info, info.getAuthType(), true, firstLogin);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // The placeholder value only lets combineLatest pair the call with the
                        // result relay.
                        return new Object();
                    }
                }), loginResultPublishRelay, new BiFunction<Object, LoginResult, LoginResult>() {
            @Override
            public LoginResult apply(Object o, LoginResult loginResult) throws Exception {
                return loginResult;
            }

        }).observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public void logout() {
        Logger.debugWithTag(TAG, "logout() called");
        PreferenceManager.saveGlobal("account_logined", Boolean.FALSE);
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.logout();
                    JsonObject request = new JsonObject();
                    // uid and cid are read at this moment, so they are 0 if onLogout has already
                    // run.
                    JsonObject logoutJson = getLogoutJson();
                    String url = KKVersionConfig.getBaseUrl();
                    request.add("json", logoutJson);
                    request.addProperty("url", url);
                    PreferenceManager.saveGlobal(LOGOUT_REQUEST, request.toString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public Observable<Long> observeCidChange() {
        return cidRelay.filter(new Predicate<Long>() {
            @Override
            public boolean test(Long cid) {
                return cid != null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> observeLogin() {
        return loginRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LoginResult> observeLoginResult() {
        return loginResultPublishRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> observeStatus() {
        return KKGlobal.requireInstance().loginStatusObservable().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Long> observeUidChange() {
        return uidRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AesKeyInfo> observerAesKeyInfo() {
        return aesKeyRelay;
    }

    @Override
    public Observable<KickedLoginOutInfo> observerBeKicked() {
        return beKickedEventRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> observerCrossOrgMigrateReqRelay() {
        return crossOrgMigrateReqRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> observerDataEraseReqRelay() {
        return dataEraseReqRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> observerDataEraseRespRelay() {
        return dataEraseRespRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> observerInitResult() {
        return loadCacheAndInitRelay.map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                return integer != 0;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> observerLogoutResult() {
        return logoutRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<NoticeType> observerSerNotice() {
        return serNoticeRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SwitchConfigInfo> observerSwitchConfigRelay() {
        return switchConfigInfoRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> observerTcticsNotice() {
        return tacticsNoticeRelay.observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<String> observerTokenChange() {
        return tokenRelay.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        try {
            DynamicDatabaseManager instance = DynamicDatabaseManager.getInstance();
            if (!instance.isOpenFor(getUid())) {
                if (instance.isOpen()) {
                    instance.close();
                }
                DynamicDatabaseManager.getInstance().open(getUid(), KKInitHelper.appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (licenseManage == null) {
            licenseManage = new LicenseManager();
        }
        licenseManage.init();
    }

    @Override
    public void onLoginOver(boolean shouldRefreshData) {
        super.onLoginOver(shouldRefreshData);
        isLogined = true;
        loginRelay.accept(true);
        PreferenceManager.saveGlobal("account_logined", Boolean.TRUE);
        if (shouldRefreshData) {
            PreferenceManager.removeGlobal(LOGOUT_REQUEST);
        }
        if (licenseManage != null) {
            licenseManage.recheck();
        }

    }

    @Override
    public void onLogout() {
        super.onLogout();
        loginRelay.accept(false);
        mUid = 0l;
        mToken = "";
        mCid = 0l;
        mAccount = "";
        isLogined = false;
        if (licenseManage != null) {
            licenseManage.release();
        }
        PreferenceManager.saveGlobal("account_logined", Boolean.FALSE);
    }

    @Override
    public void onTransMsg(FunctionInfo info) {
        if (!info.isbOnLine()) {
            return;
        }
        if (info.getProtocol() == 10002) {
            try {
                JSONObject obj = new JSONObject(info.getContent());
                if (licenseManage != null) {
                    licenseManage.activate(Integer.parseInt(obj.getString("id")), obj.getString("uuid"));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String preProcessUrl(String url) {
        try {
            return AuthRemote.Stub.asInterface(KKGlobal.requireInstance().getBinder(AuthRemote.class)).queryConfig(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void refreshToken() {
        Logger.debugWithTag(TAG, "refreshToken() called");
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.refreshToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void relogin(final boolean bForce) {
        Logger.debugWithTag(TAG, "relogin");
        if (!isLogined) {
            Logger.errorWithTag("KKInit", "!isLogined");
            return;
        }
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {

                    authAidl.relogin(bForce);
                    Logger.errorWithTag("KKInit", "authAidl.relogin(bForce);");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void replyOrgMigrate(final String transId, final String sAuth) {
        Logger.debugWithTag(TAG, "replyOrgMigrate,transId:" + transId);
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.replyOrgMigrate(transId, sAuth);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reset() {
        Logger.debugWithTag(TAG, "reset() called");
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.reset();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resetLoginStatus() {
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.resetLoginStatus();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setToken(final String token) {
        service(AuthRemote.class).subscribe(new Consumer<AuthRemote>() {
            @Override
            public void accept(AuthRemote authAidl) {
                try {
                    authAidl.setToken(token);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> strictLogout() {
        String url = KKVersionConfig.getBaseUrl();
        JsonObject json = getLogoutJson();
        JsonObject request = new JsonObject();
        request.add("json", json);
        request.addProperty("url", url);
        PreferenceManager.saveGlobal(LOGOUT_REQUEST, request.toString());
        return Observable.combineLatest(service(AuthRemote.class)
                .map(new Function<AuthRemote, Boolean>() {
                    @Override
                    public Boolean apply(AuthRemote authAidl) throws Exception {
                        authAidl.logout();
                        return Boolean.TRUE;
                    }
                }), logoutRelay, new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean isCalled, Boolean isLogout) throws Exception {
                        return isLogout;
                    }

                }).flatMap(b -> {
            // Report the logout over HTTP when the remote logout did not succeed
            if (!b) {
                return new LogoutRequester().requestLogout(url, json.toString());
            } else {
                // A successful remote logout counts as delivered, so no HTTP report is needed.
                return Observable.just(true);
            }
        }).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // Only a true result clears the key. A failed HTTP report leaves it for the
                // constructor to resend.
                if (aBoolean) {
                    PreferenceManager.removeGlobal(LOGOUT_REQUEST);
                }
                return aBoolean;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

}
