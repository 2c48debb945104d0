/*
 * Connects a native authentication engine to the rest of the app: login, logout, token,
 * keep-alive, erase and organization requests are forwarded to the native auth service, and its
 * callbacks become status changes, database writes and events posted on MPBus and RxBus. One
 * LoginInfo holds the current account; it is rebuilt from the database at construction, persisted
 * by saveLoginAccountCache and replaced with a new instance on logout or fatal login errors. Login
 * status is an int (0 not logged in, 1 logged in, 2 waiting to retry) carried by loginStatusRelay
 * and mirrored into loginStatus. Every status change goes through changeLoginStatus, which cancels
 * any pending 30-second relogin. loadCacheAndInit combines the cached login flag with
 * offlineLoginRelay to decide whether to restore the cached account and log in automatically.
 */
package app.auth5;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.net.http.response.ConfigureResponse;
import com.zallavo.libs.utils.TelephonyUtil;
import com.zallavo.libs.utils.sys.PushTokenManager;
import com.zallavo.netbase.BuildConfig;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.EConnStatusChange;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.api.ELoginType;
import com.zallavo.sdk.api.ENetType;
import com.zallavo.sdk.api.ILoginCallBack;
import com.zallavo.sdk.api.UserCfg;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.auth.model.AesKeyInfo;
import com.zallavo.sdk.wrapper.auth.model.DeviceDescInfo;
import com.zallavo.sdk.wrapper.auth.model.DeviceTokenInfo;
import com.zallavo.sdk.wrapper.auth.model.KeepAliveConfg;
import com.zallavo.sdk.wrapper.auth.model.KickedLoginOutInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginCenterResponse;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.util.PreferenceManager;

import app.core.AppManager;
import app.auth.types.AuthType;
import app.auth.types.NoticeType;
import app.common.NetworkType;
import app.common.AesCipherUtil;
import app.common.LoggingMapper;
import app.common.JsonHelper;
import app.common.DefaultValueUtils;
import app.common.AuthLogger;
import app.common.AppGlobals;
import app.common.ConnectionMonitor;
import app.common.ProcessUtil2;
import app.bus.RxBus;
import app.common.density.DeviceId;
import app.common.density.RomUtils;
import app.hash.Md5Util;
import app.notify.NotifyPrefs;
import app.db2.DatabaseManager;
import app.core2.NativeApi;
import app.recall.NotifySettings;
import app.user.remote.RemoteUserService;

import data.entity.GlobalKeyValueEntity;
import data.entity.LoginAccountEntity;
import app.greendao.ImDaoSession;


import imgreendao.dao.GlobalKeyValueDao;
import imgreendao.dao.LoginAccountDao;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * Each public field is shared between the constructor, the native callback registered in
 * registerAuthCallback and the remote methods, so callback threads and binder calls read and write
 * the same state.
 */
@SuppressLint("CheckResult")
public class RemoteAuthService extends AuthRemote.Stub {

    /**
     * Fallback auth type that loadCacheAndInit writes into a cached account whose auth type is
     * still the unknown ordinal.
     */
    public static final int authTypeAccount = AuthType.eAuthTypeAccount.ordinal();

    /**
     * Written only inside the map step on loginStatusRelay, so it always holds the last value that
     * went through changeLoginStatus. relogin, login and OnConnStatusChange read it directly
     * without subscribing.
     */
    public volatile int loginStatus = 0;
    /**
     * Seeded with 0, so its subscriber runs once during registerRxSubscriptions and the first
     * status published is "not logged in".
     */
    public BehaviorRelay<Integer> loginStatusRelay = BehaviorRelay.createDefault(0);
    /**
     * Carries each access token from a successful refresh; its subscriber forwards it as
     * "refresh_token".
     */
    public PublishRelay<String> tokenRelay = PublishRelay.create();
    /**
     * Publish relays keep no value, so a subscriber to uidRelay or cidRelay only sees ids
     * published after it subscribed, each time notifyLoginAccountChange2 runs.
     */
    public PublishRelay<Long> uidRelay = PublishRelay.create();
    public PublishRelay<Long> cidRelay = PublishRelay.create();
    /**
     * Holds the latest applied configuration response and replays it to new subscribers;
     * getConfigureResponse returns null until handleLoginCenterResp has accepted one.
     */
    public BehaviorRelay<ConfigureResponse> loginCenterRelay = BehaviorRelay.create();
    /**
     * Has no value until the first offline-login result, logout or reset, and loadCacheAndInit
     * treats "no value yet" differently from true or false.
     */
    public BehaviorRelay<Boolean> offlineLoginRelay = BehaviorRelay.create();
    public BehaviorRelay<AesKeyInfo> aesKeyRelay = BehaviorRelay.create();
    /**
     * Emits on every status change only to end the takeUntil of the pending relogin timer.
     */
    public PublishRelay<Boolean> destroyRelay = PublishRelay.create();
    /**
     * Set from uLoginMethod in every OnLogin callback, before the error code is looked at.
     */
    public int loginMethod;
    /**
     * True only when the cur_logined key held the cached uid at construction; OnSrvNotice clears
     * it.
     */
    public boolean cacheLoggedIn;
    public LoginInfo loginInfo;
    /**
     * A single instance that OnWebKeyNotify mutates in place and then posts, so every holder of
     * the object sees later key changes.
     */
    public AesKeyInfo aesKeyInfo = new AesKeyInfo();
    /**
     * Fingerprint and time of the last client-info report, used by reportClientInfo to skip
     * repeats; logout resets both so the next report always goes out.
     */
    public String lastClientInfoMd5 = null;
    public long lastClientInfoTime = 0;
    /**
     * Last server time offset written to the database; starting at 0 means a first offset of 0 is
     * not written.
     */
    public long lastServerTimeDiff = 0;
    /**
     * Kept so the push-token subscription made in the constructor can be disposed of.
     */
    public Disposable pushTokenSubscription;

    /**
     * Re-posted by start when not null, and set back to null once an erase response arrives in
     * OnErasureData.
     */
    public volatile String pendingEraseAuth = null;

    public RemoteAuthService() {
        // Subscriptions and the native callback are set up before the cache is read, so the 0 seed
        // of loginStatusRelay is already published when the cached account is restored.
        registerRxSubscriptions();
        // Gives back an empty entity when no uid is stored, so LoginInfo.build always gets an
        // entity.
        LoginAccountEntity loginCache = loadLoginAccountCache();
        loginInfo = LoginInfo.build(loginCache);
        AuthLogger.infoRaw("RemoteAuthService init<> load Cache " + loginInfo);
        // The stored password is the AES output of encryptPassword; an empty value decrypts to ""
        // and a failed decryption leaves the stored text as it is.
        final String password = decryptPassword(loginCache.getPassword());
        loginInfo.setPassword(password);
        // Only a uid matching the cur_logined key counts as logged in; saveLoginStatus2 writes ""
        // on logout, which never matches.
        cacheLoggedIn = isCachedLoginUid(loginInfo.getUid());
        //缓存中此用户为已登录状态,通知账号信息变更
        if (cacheLoggedIn && loginInfo.getUid() != 0) {
            // Publishes the restored server addresses, uid and cid right away so listeners do not
            // wait for loadCacheAndInit.
            notifyLoginAccountChange2();
        }
        // Re-reports client info whenever the push token differs from the previous emission; a
        // first non-null token differs from the initial null and is always reported.
        pushTokenSubscription = PushTokenManager.observerToken()
                .subscribe(new Consumer<String>() {
                    // Per-subscriber memory of the previous token; TextUtils.equals treats two
                    // nulls as equal, so repeated null tokens send nothing.
                    private String lastToken;

                    @Override
                    public void accept(String token) {
                        if (!TextUtils.equals(token, lastToken)) {
                            reportClientInfo();
                        }
                        lastToken = token;
                    }
                });
    }

    public final void registerRxSubscriptions() {
        // Registers the native callback before the Rx wiring, so native events are handled from
        // the time this method runs.
        registerAuthCallback();

        // The map step has side effects: it updates loginStatus and posts "statusCode" on RxBus
        // before the value reaches MPBus as "login_status", so both buses see the same order of
        // statuses.
        loginStatusRelay.map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer status) throws Exception {
                AuthLogger.infoRaw("RemoteAuthService login status change #" + status);
                loginStatus = status;
                RxBus.getInstance().postTagged("statusCode", status);
                return status;
            }
        }).subscribe(MPBus.get().asConsumer("login_status"));

        // Each network change first triggers a relogin attempt and then tells the native layer the
        // new type as an ENetType ordinal.
        ConnectionMonitor.getInstance().observeType().map(new Function<NetworkType, Integer>() {
            @Override
            public Integer apply(NetworkType networkType) throws Exception {
                AuthLogger.infoRaw("RemoteAuthService observerNet net status change #" + networkType);
                handleNetStatusChange(networkType);
                // Types not matched below, including unknow, are sent as ENETTYPEUNKNOWN.
                ENetType type = ENetType.ENETTYPEUNKNOWN;
                switch (networkType) {
                    case wifi:
                        type = ENetType.ENETTYPEWIFI;
                        break;
                    // 4G and 3G share one native type.
                    case _4g:
                    case _3g:
                        type = ENetType.ENETTYPE3G4G;
                        break;
                    case _2g:
                        type = ENetType.ENETTYPEGPRS;
                        break;
                    case none:
                        type = ENetType.ENETTYPENONETWORK;
                        break;
                }
                return type.ordinal();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer netType) {
                NativeApi.getApiFacade().GetAuthService().SetNetType(netType);
            }
        });

        tokenRelay.subscribe(MPBus.get().asConsumer("refresh_token"));

        // Every offline result first calls start(), which re-posts account, status and key state,
        // and only then forwards the result as "offline_login".
        offlineLoginRelay.map(new LoggingMapper<Boolean>("RemoteAuthService offLineResultRelay "))
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean result) {
                        start();
                        return result != null;
                    }
                }).subscribe(MPBus.get().asConsumer("offline_login"));

        // The same response goes to other processes through MPBus and to in-process listeners
        // through RxBus.
        loginCenterRelay.subscribe(MPBus.get().asConsumer("login_c_rep"));

        // 登录中心回调
        loginCenterRelay.subscribe(RxBus.getInstance().tagConsumer("LOGIN_CENTER_RESP"));

    }

    /**
     * Disconnected and unknown events are ignored. For a connected event the monitor is asked
     * again, and the relogin is forced only when it now reports none or unknown; a non-forced
     * relogin goes ahead only while loginStatus is 0.
     */
    public final void handleNetStatusChange(NetworkType networkType) {
        if (networkType != NetworkType.none && networkType != NetworkType.unknow) {
            try {
                final NetworkType type = ConnectionMonitor.getInstance().getType();
                if (type == NetworkType.none || type == NetworkType.unknow) {
                    relogin(true);
                } else {
                    relogin(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * synchronized so the status emission, the timer cancellation and the scheduling of a new
     * timer are not interleaved by concurrent callers.
     */
    public final synchronized void changeLoginStatus(int status) {
        AuthLogger.debugWithTag("RemoteAuthService", "changeLoginStatus from " + loginStatus + " to -- >" + status);
        loginStatusRelay.accept(status);
        // This emission must come before the new timer subscribes: it ends the earlier timer,
        // while the new timer's takeUntil is not yet listening and so survives. Example: status 2
        // at 0 s and again at 10 s gives one relogin at 40 s; 2 then 1 gives none.
        destroyRelay.accept(true);
        // 状态2时30秒后自动重登,期间状态再次变化则取消
        if (status == 2) {
            Observable.timer(30, TimeUnit.SECONDS)
                    .takeUntil(destroyRelay).take(1).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) {
                    // Forced, so the retry runs even though loginStatus is no longer 0.
                    relogin(true);
                }
            });
        }
    }

    /**
     * Null until a configuration has gone through handleLoginCenterResp.
     */
    public ConfigureResponse getConfigureResponse() {
        return loginCenterRelay.getValue();
    }

    @Override
    public void start() {
        AuthLogger.infoWithTag("RemoteAuthService",
                "requestData() called current uid = " + loginInfo.getUid() + " offline:" + String.valueOf(offlineLoginRelay.getValue()));
        // Nothing is re-posted while no account is loaded (uid 0 or negative).
        if (loginInfo.getUid() <= 0L) {
            return;
        }
        notifyLoginAccountChange2();
        // Re-emits the current status, which also restarts the 30-second retry if the status is 2.
        changeLoginStatus(loginStatus);
        // Re-posts the shared key object so a newly connected process gets the current web key.
        MPBus.get().post("on_aes_key_change", aesKeyInfo);
        AuthLogger.debugWithTag("RemoteAuthService", "onEraseReq" + pendingEraseAuth);
        if (pendingEraseAuth != null) {
            MPBus.get().post("on_erase_req", pendingEraseAuth);
        }
        if (offlineLoginRelay.getValue() != null) {
            MPBus.get().post("offline_login", offlineLoginRelay.getValue());
        }
    }

    /**
     * Reads the login_uid key and then the account row with that uid; an empty stored value is
     * read as "0", and a missing key or 0 gives a fresh empty entity.
     */
    public final LoginAccountEntity loadLoginAccountCache() {
        final ImDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        org.greenrobot.greendao.query.QueryBuilder<GlobalKeyValueEntity> qb =
                daoSession.getGlobalKeyValueDao().queryBuilder();
        qb.where(GlobalKeyValueDao.Properties.Key.eq("login_uid"));
        long loginUid = 0;
        final GlobalKeyValueEntity keyValueEntity = qb.build().unique();
        if (keyValueEntity != null) {
            final String defaultIfEmpty =
                    DefaultValueUtils.defaultIfEmpty(keyValueEntity.getValue(), "0");
            loginUid = Long.parseLong(defaultIfEmpty);
        }
        AuthLogger.infoRaw("RemoteAuthService loadLoginAccountCache loginUID:" + loginUid);
        LoginAccountEntity loginAccount;
        //优先读缓存
        if (loginUid != 0) {
            // Assumes a row exists for the stored uid, since saveLoginAccountCache always writes
            // the login_uid key and the account row together.
            org.greenrobot.greendao.query.QueryBuilder<LoginAccountEntity> queryBuilder = daoSession.getLoginAccountDao()
                    .queryBuilder();
            queryBuilder
                    .where(LoginAccountDao.Properties.NUid.eq(loginUid));
            final LoginAccountEntity loginAccountCache = queryBuilder.build().unique();
            loginAccount = loginAccountCache;
            AuthLogger.infoRaw("RemoteAuthService getLoginCache loginAccount:" + loginAccount.describe());
        } else {
            loginAccount = new LoginAccountEntity();
        }
        return loginAccount;
    }

    /**
     * Writes the current uid under login_uid and the account row, with the password replaced by
     * its encrypted form. After logout loginInfo is a fresh instance, so whatever uid that
     * instance holds becomes the stored login uid.
     */
    public final void saveLoginAccountCache() {
        AuthLogger.infoRaw("RemoteAuthService saveLoginAccountCache uid:" + loginInfo.getUid());
        final ImDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        final GlobalKeyValueEntity globalKeyValueEntity = new GlobalKeyValueEntity();
        globalKeyValueEntity.setKey("login_uid");
        globalKeyValueEntity.setValue("" + loginInfo.getUid());
        daoSession.getGlobalKeyValueDao().insertOrReplace(globalKeyValueEntity);
        // Read before buildLoginAccount so the plain password can be encrypted into the entity
        // without changing loginInfo.
        final String savePassword = loginInfo.getPassword();
        final LoginAccountEntity loginAccountEntity = loginInfo.buildLoginAccount();
        loginAccountEntity.setPassword(encryptPassword(savePassword));
        daoSession.getLoginAccountDao().insertOrReplace(loginAccountEntity);
    }

    /**
     * Compares the uid as decimal text with the cur_logined value. Example: uid 42 and value "42"
     * give true; "" (written on logout) or no row gives false.
     */
    public final boolean isCachedLoginUid(long uid) {
        if (uid == 0) {
            return false;
        }
        final ImDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        org.greenrobot.greendao.query.QueryBuilder<GlobalKeyValueEntity> qb = daoSession.getGlobalKeyValueDao().queryBuilder();
        qb.where(GlobalKeyValueDao.Properties.Key.eq("cur_logined"));
        String cacheUid = "";
        final List<GlobalKeyValueEntity> list = qb.build().list();
        if (list != null && list.size() > 0) {
            final GlobalKeyValueEntity entity = list.get(0);
            cacheUid = entity.getValue();
        }
        AuthLogger.infoWithTag("RemoteAuthService", "getCacheLoginStatus uid: " + uid + " value:" + cacheUid);
        return TextUtils.equals("" + uid, cacheUid);
    }

    /**
     * Stages posted as "load_cache_init": 0 when no usable cached login exists, otherwise 1 or 0
     * taken from the offline-login result in loadCacheAndInit.
     */
    public final void notifyCacheState2(int stage) {
        AuthLogger.infoRaw("RemoteAuthService notifyCacheState() called with: state = [" + stage + "]");
        MPBus.get().post("load_cache_init", stage);

    }

    /**
     * Pushes the account's server addresses into KKVersionConfig, posts the whole LoginInfo and
     * publishes uid and cid.
     */
    public final void notifyLoginAccountChange2() {
        AuthLogger.verboseWithTag("RemoteAuthService", "notifyLoginAccountChange() called Info:" + loginInfo);
        //更新版本配置信息
        KKVersionConfig.setIp(loginInfo.getIp());
        KKVersionConfig.setPort(loginInfo.getPort());
        KKVersionConfig.setWebClientUrl(loginInfo.getWebClientAddr());
        KKVersionConfig.setWebOpenUrl(loginInfo.getWebOpenAddr());
        KKVersionConfig.setWebFedUrl(loginInfo.getWebFedAddr());
        KKVersionConfig.setWebGoUrl(loginInfo.getWebGoAddr());
        KKVersionConfig.setWebConferenceAddr(loginInfo.getWebConferenceAddr());


        MPBus.get().post("account_data_change", loginInfo);
        // Rebuilds an estimate of server time from the stored offset. Example: offset 5 and local
        // time 1000 s give 995, and updateServerTime2 then sets mSerTimeDiff back to 5 and writes
        // it to the row of the current uid.
        updateServerTime2(System.currentTimeMillis() / 1000L - loginInfo.getServerTimeDiff());
        uidRelay.accept(loginInfo.getUid());
        cidRelay.accept(loginInfo.getCid());
    }

    @Override
    public String getToken() {
        return this.loginInfo.getAccessToken();
    }

    @Override
    public void setToken(String token) throws RemoteException {
        // Only hands the push token to PushTokenManager; the constructor's token subscription then
        // triggers the client-info report.
        PushTokenManager.setToken(token);
    }

    @Override
    public long getUid() {
        return loginInfo.getUid();
    }

    public long getCid() {
        return loginInfo.getCid();
    }

    @Override
    public void logout() {
        AuthLogger.infoRaw("RemoteAuthService logout--");
        // Cleared so the first client-info report after the next login is sent at once. State is
        // cleared only when OnLogout reports the result.
        lastClientInfoMd5 = "";
        lastClientInfoTime = 0;
        NativeApi.getApiFacade().GetAuthService().Logout();
    }

    @Override
    public void reset() {
        NativeApi.getApiFacade().Reset();
    }

    @Override
    public void abort() {
        AuthLogger.infoWithTag("RemoteAuthService", "abort() called");
        NativeApi.getApiFacade().GetAuthService().CancelLogin();
    }

    @Override
    public void relogin(boolean force) {
        // A non-forced call is dropped unless the status is 0, so network changes do not restart a
        // login that is already running or online.
        if (!force && loginStatus != 0) {
            return;
        }
        NativeApi.getApiFacade().GetAuthService().ReLogin(force);
    }

    @Override
    public void login(LoginInfo data, int type, boolean needReset, boolean replaceExist) {
        AuthLogger.info("RemoteAuthService", "login with account:%s", data.getAccount());
        try {
            // The typed address is kept in KKVersionConfig before any reset or native call.
            KKVersionConfig.mInputIp = data.getIp();
            if (needReset) {
                NativeApi.getApiFacade().Reset();
            }
            AuthLogger.debugWithTag("RemoteAuthService", "bReset over need Reset:" + needReset);
            // Moves to status 2 unless already online, which also arms the 30-second forced
            // relogin in case no result arrives.
            if (loginStatus != 1) {
                changeLoginStatus(2);
            }
            // loginInfo gets the connection fields before fillDefaultPort runs, so the 8282
            // default and the ports added to list entries reach only data, though the list itself
            // may be the same object.
            loginInfo.setAccount(data.getAccount())
                    .setIp(data.getIp())
                    .setIpList(data.getIpList())
                    .setPort(data.getPort())
                    .setPassword(data.getPassword());
            loginInfo.setAuthType(type);
            // Also overwrites data's client id with DeviceId.deviceId and sets the Android device
            // type, which decides whether the IMEI fallback below runs.
            fillDefaultPort(data);
            final String imei = TelephonyUtil.getImei(AppGlobals.appContext);
            // Runs only when DeviceId.deviceId was empty; the IMEI then becomes both the client id
            // and DeviceId.deviceId for later logins.
            if (TextUtils.isEmpty(data.getClientMid())) {  //android当前没有clientMid,使用deiceId
                data.setClientMid(imei);
                DeviceId.deviceId = imei;
            }

            // Model, manufacturer with model, manufacturer, and the IMEI passed twice, sent to the
            // native layer as JSON.
            final DeviceDescInfo deviceDescInfo = new DeviceDescInfo(Build.MODEL, Build.MANUFACTURER + " " + Build.MODEL, Build.MANUFACTURER, imei, imei);
            deviceDescInfo.setLanguage(loginInfo.getLanguage());

            final List<String> ipList = data.getIpList();
            // A single address is used when an IP is set or no list exists; Login2 is used only
            // for an empty IP with a non-empty list. Example: empty IP and one list entry without
            // a port gives Login2 with that entry plus ":8282".
            if (!TextUtils.isEmpty(data.getIp()) || ipList == null || ipList.isEmpty()) {
                NativeApi.getApiFacade().GetAuthService()
                        .Login(data.getAccount(), data.getPassword(), data.getClientMid(),
                                type, data.getDevType(), data.getNetType(), data.getAccessToken(),
                                JsonHelper.gson.toJson(deviceDescInfo), "",
                                data.getIp(), data.getPort(), data.getCid(), data.getUid(),
                                false, BuildConfig.httpEncrypt);
            } else {
                AuthLogger.infoWithTag("RemoteAuthService", "login with ip List");
                NativeApi.getApiFacade().GetAuthService()
                        .Login2(data.getAccount(), data.getPassword(), data.getClientMid(),
                                type, data.getDevType(), data.getNetType(), data.getAccessToken(),
                                JsonHelper.gson.toJson(deviceDescInfo), "",
                                data.getIpList(), data.getCid(), data.getUid(),
                                false, BuildConfig.httpEncrypt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the current push token; the report itself still goes through the deduplication in
     * reportClientInfo.
     */
    public void reportDeviceInfo() {
        final String token = PushTokenManager.getToken();
        AuthLogger.infoWithTag("RemoteAuthService", "reportDeviceInfo, pushToken - >" + token);
        reportClientInfo();
    }

    @Override
    public void setKeepAliveConfig(KeepAliveConfg confg) throws RemoteException {
        // Keepalive interval, keepalive timeout and response timeout are passed in milliseconds;
        // the reconnect interval is set by a second call.
        NativeApi.getApiFacade().GetAuthService()
                .SetKeepalive(confg.getKeepaliveIntervalMs(), confg.getKeepaliveTimeoutMs(),
                        confg.getResponseTimeoutMs());
        NativeApi.getApiFacade().GetAuthService().SetReconnectInterval(confg.getReconnectIntervalMs());
    }

    @Override
    public String getAddrConf() throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService().GetAddrConf();
    }

    @Override
    public void cancel() {
        NativeApi.getApiFacade().GetAuthService().CancelLogin();
    }

    @Override
    public void refreshToken() {
        NativeApi.getApiFacade().GetAuthService().RefreshToken("");
    }

    @Override
    public void eraseData(String pAuth, String transId) throws RemoteException {
        NativeApi.getApiFacade().GetAuthService().ErasureData(pAuth, transId);
    }

    @Override
    public void replyOrgMigrate(String transId, String orgid) throws RemoteException {
        NativeApi.getApiFacade().GetAuthService().ReplyOrgMoved(transId, orgid, false);
    }

    @Override
    public synchronized void loadCacheAndInit() {
        // Read once, so every branch below decides on the same offline result.
        final Boolean offLineResultRelayValue = offlineLoginRelay.getValue();
        AuthLogger.infoRaw("RemoteAuthService loadCacheAndInit () called uid:" + loginInfo.getUid()
                + " status:" + cacheLoggedIn + " currentStatus:" + loginStatus + " bOfflineLoginResult:"
                + offLineResultRelayValue + " cache Status:" + cacheLoggedIn);
        // With status 0, the cached account is kept only when the cached login flag is set and the
        // offline result is either missing or true. Otherwise the relay becomes false, stage 0 is
        // posted and loginInfo is dropped.
        if (loginStatus == 0) {  //用户未登录
            if (cacheLoggedIn && (offLineResultRelayValue == null || offLineResultRelayValue)) {
                //非强制下线导致,登录态正常
            } else {
                offlineLoginRelay.accept(false);
                notifyCacheState2(0);
                loginInfo = new LoginInfo();
                return;
            }
        }

        // The account and current status are published both when a login is already running or
        // online and when a valid cached login exists.
        notifyLoginAccountChange2();
        changeLoginStatus(loginStatus);

        // No offline result yet: an automatic login is started only with status 0 and either an
        // account name or OAuth auth type; the stage is posted once the first result arrives.
        if (offLineResultRelayValue == null) {
            if (loginStatus == 0 && (!TextUtils.isEmpty(loginInfo.getAccount()) ||
                    loginInfo.getAuthType() == AuthType.eAuthTypeOAuth.ordinal())) {
                int nAuthType = loginInfo.getAuthType();
                if (nAuthType == AuthType.eAuthTypeUnknown.ordinal()) {
                    loginInfo.setAuthType(authTypeAccount);
                    nAuthType = authTypeAccount;
                }
                // No reset and no replacement of an existing session.
                login(loginInfo, nAuthType, false, false);
            }

            // The relay holds no value here, so take(1) waits for the next accept and posts stage
            // 1 for true and 0 for false.
            offlineLoginRelay.take(1).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    AuthLogger.logWithTag("RemoteAuthService", "offLineResultRelay result = [" + result + "]");
                    int status = result ? 1 : 0;
                    notifyCacheState2(status);
                }
            });
        } else {
            // A result already exists: its stage is posted at once and the relay is then set to
            // true, which also runs start() through the filter in registerRxSubscriptions.
            int status = offlineLoginRelay.getValue() ? 1 : 0;
            notifyCacheState2(status);
            offlineLoginRelay.accept(true);
        }
    }

    @Override
    public void changeLanguage(final int type) throws RemoteException {
        AppManager.getInstance().setLanguage(type);
    }

    /**
     * Clears everything a successful OnLogout would clear, but without any call to the native
     * layer.
     */
    @Override
    public void resetLoginStatus() throws RemoteException {
        AuthLogger.infoRaw("RemoteAuthService resetLoginStatus");
        MPBus.get().post("logout_event", true);
        RxBus.getInstance().postTagged("LOGOUT", true);
        UserFile.getInstance().clear();
        changeLoginStatus(0);
        offlineLoginRelay.accept(false);
        loginInfo = new LoginInfo();
        // Saves the fresh account so the next start does not restore the previous one, then clears
        // cur_logined using the uid of that fresh account.
        saveLoginAccountCache();
        notifyLoginAccountChange2();
        saveLoginStatus2(loginInfo.getUid(), false);
    }

    @Override
    public String queryConfig(String url) throws RemoteException {
        // Null and empty URLs are returned unchanged without calling the native layer.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return NativeApi.getApiFacade().GetMiscService().PreprocessUrl(url);
    }

    @Override
    public int getLoginMethod() {
        return loginMethod;
    }

    public Observable<Long> getUidObservable() {
        return uidRelay;
    }

    public final void reportClientInfo() {
        final String token = PushTokenManager.getToken();

        // Each notification setting is sent as 1 or 0 inside the device description.
        int spx;
        //-------- 获取当前自清应用服务所允许的通知 -----------
        if (NotifySettings.getInstance().isAcceptNotify()) {
            spx = 1;
        } else {
            spx = 0;
        }

        int ply;
        if (NotifySettings.getInstance().isPlaySound()) {
            ply = 1;
        } else {
            ply = 0;
        }

        int vib;
        if (NotifySettings.getInstance().isVibration()) {
            vib = 1;
        } else {
            vib = 0;
        }

        int gxm;
        if (NotifySettings.getInstance().isMobileNotify()) {
            gxm = 1;
        } else {
            gxm = 0;
        }

        final String imei = TelephonyUtil.getImei(AppGlobals.appContext);
        DeviceDescInfo deviceDescInfo = new DeviceDescInfo(Build.MODEL, Build.MANUFACTURER + " " + Build.MODEL, Build.MANUFACTURER, imei, imei, spx, ply, vib, gxm);
        String language = AppManager.getInstance().getLanguage();
        AuthLogger.debugRaw("-->> language=" + language);
        deviceDescInfo.setLanguage(language);

        // The ROM type name is paired with the current push token.
        DeviceTokenInfo deviceTokenInfo = new DeviceTokenInfo(RomUtils.getRomType().toString(), token);

        final String desc = JsonHelper.gson.toJson(deviceDescInfo);
        final String json = JsonHelper.gson.toJson(deviceTokenInfo);
        // The fingerprint covers device description, token JSON and uid, so a change of user alone
        // leads to a new report.
        final String md5 = Md5Util.stringMd5(desc + json + getUid());

        final long now = System.currentTimeMillis();

        // 相同内容20秒内不重复上报
        if (!TextUtils.equals(lastClientInfoMd5, md5) || now - lastClientInfoTime >= 20000L) {
            // Example: the same fingerprint at 0 s and 5 s sends once; at 25 s it sends again
            // because 20000 ms have passed; any changed fingerprint sends at once.
            lastClientInfoTime = now;
            lastClientInfoMd5 = md5;
            AuthLogger.debug("AuthService report client info with desc:%s token:%s md5:%s", desc, json, md5);
            NativeApi.getApiFacade().GetAuthService().ReportClientInfo(json, desc);
        }
    }

    public final void registerAuthCallback() {

        // The callbacks run on whatever thread the native layer uses and share loginInfo and the
        // relays with the remote methods.
        NativeApi.getApiFacade().SetAuthCallBack(new ILoginCallBack() {
            /******************************************************************************
             * 函数名称: OnConnStatusChange
             * 功能说明: 推送消息：链接态变化通知---服务器兼容接口，前端只需要查询整体测试即可
             * 参    数: [UINT32 uStatus]
             *  nStatus - 新的链接态信息
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnConnStatusChange(int uStatus) {
                // The native int is used directly as an index into EConnStatusChange values.
                final EConnStatusChange status = EConnStatusChange.values()[uStatus];
                AuthLogger.infoArray("RemoteAuthService", "OnConnStatusChange", status);
                // Offline and relogin become status 2, which arms the 30-second retry; any other
                // state re-emits the current status, which cancels a pending retry.
                int newLoginStatus = loginStatus;
                switch (status) {
                    case ECONNSTATUSOFFLINE:
                    case ECONNSTATUSRELOGIN:
                        newLoginStatus = 2;
                        break;
                }
                changeLoginStatus(newLoginStatus);
            }

            /******************************************************************************
             * 函数名称: OnSrvNotice
             * 功能说明: 推送消息：服务器通知
             * 参    数: [UINT32 uNoticeType]
             *  ENoticeType - 服务器通知消息类型 ENoticeType
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnSrvNotice(int uNoticeType) {
                try {
                    // The notice type is also an index into NoticeType values; a bad index is
                    // caught below, before the notice is posted.
                    final NoticeType noticeType = NoticeType.values()[uNoticeType];
                    boolean alive = ProcessUtil2.isAppProcessRunning(AppGlobals.appContext);
                    AuthLogger.debug("onSerNotice noticetype:%s, ui alive:%s", noticeType, alive);
                    MPBus.get().post("serNotice", noticeType);

                    // Clears the logged-in flag and sets status 0 but keeps loginInfo, so uid and
                    // addresses stay loaded.
                    saveLoginStatus2(loginInfo.getUid(),false);

                    changeLoginStatus(0);
                    cacheLoggedIn = false;

                    // When no UI process is running, this process ends itself after posting the
                    // notice.
                    if (!alive) {
                        Process.killProcess(Process.myPid());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTacticsNotice(final int nTactics) {
                // 策略反馈
                AuthLogger.infoWithTag("RemoteAuthService", "OnTacticsNotice  = [" + nTactics + "]");

                // The notice is posted 500 ms later; the error handler posts it too, so it is sent
                // even if the timer fails.
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        MPBus.get().post("OnTacticsNotice", nTactics);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MPBus.get().post("OnTacticsNotice", nTactics);
                    }
                });

            }

            /******************************************************************************
             * 函数名称: OnSrvTimeChanged
             * 功能说明: 推送消息：服务器时间变更通知
             * 参    数: [UINT32 uSrvTime]
             *  uSrvTime - 服务器时间
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnSrvTimeChanged(int uSrvTime) {
                // The server time in seconds becomes the offset stored in KKVersionConfig and the
                // database.
                updateServerTime2(uSrvTime);
            }

            /******************************************************************************
             * 函数名称: OnErasureNotice
             * 功能说明: 推送消息：远程自清数据通知
             * 参    数: [String sErasureAuth]
             *  sErasureAuth - 远程自清认证数据。
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnErasureNotice(final String sErasureAuth) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnErasureNotice sErasureAuth = [" + sErasureAuth + "]");
                // Forwarded at once; pendingEraseAuth is not set here.
                MPBus.get().post("on_erase_req", sErasureAuth);
            }

            /******************************************************************************
             * 函数名称: OnErasureData
             * 功能说明: 远程自清数据应答
             * 参    数: [String pAuth, boolean bSuccess]
             *  pAuth - OnErasureNotice中服务器推送过来的认证数据 pAuth
             *  bSuccess - 是否清理成功。
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnErasureData(String pAuth, boolean bSuccess) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnErasureData bSuccess = [" + bSuccess + "]");
                MPBus.get().post("on_erase_resp", bSuccess);
                // Cleared after any response, successful or not, so start stops re-posting it.
                pendingEraseAuth = null;
            }

            /******************************************************************************
             * 函数名称: OnLogout
             * 功能说明: 退出登录结果
             * 参    数: [BOOL bRet]
             *  bRet - TRUE：退出成功，FALSE：退出失败
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnLogout(boolean bRet) {
                // On failure only the cur_logined flag is cleared for the current uid; on success
                // the account is also dropped and saved, and the flag is then cleared with the new
                // instance's uid.
                AuthLogger.infoRaw("RemoteAuthService OnLogout() called with: bRet = [" + bRet + "]");
                MPBus.get().post("logout_event", bRet);
                RxBus.getInstance().postTagged("LOGOUT", bRet);
                if (bRet) {
                    //退出成功
                    UserFile.getInstance().clear();
                    RemoteAuthService.this.changeLoginStatus(0);
                    RemoteAuthService.this.offlineLoginRelay.accept(false);
                    loginInfo = new LoginInfo();
                    RemoteAuthService.this.saveLoginAccountCache();
                    RemoteAuthService.this.notifyLoginAccountChange2();
                }
                RemoteAuthService.this.saveLoginStatus2(loginInfo.getUid(), false);
            }

            /******************************************************************************
             * 函数名称: OnRefreshToken
             * 功能说明: 刷新token结果
             * 参    数: [String sTransId, boolean bSuccess, String sAccessToken, List&lt;String&gt; vWebClientAddr,
             *  List<String> vWebOpenAddr, List<String> vWebFedAddr, List<String> vWebGoAddr, String sErrValue]
             *  sTransId            : 流水号
             *  bSuccess            : 结果，true/false
             *  sAccessToken		: 访问服务器的token
             *  vWebClientAddr		: WEB客户端地址列表
             *  vWebOpenAddr		: WEB开放接口地址列表
             *  vWebFedAddr			: WEB联邦接口地址列表
             *  vWebGoAddr			: WEB应用接口地址列表
             *  sErrValue			: 失败时的错误信息，json格式。
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnRefreshToken(String sTransId, boolean bSuccess, String sAccessToken, ArrayList<String> vWebClientAddr,
                                       ArrayList<String> vWebOpenAddr, ArrayList<String> vWebFedAddr, ArrayList<String> vWebGoAddr, String sErrValue) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnRefreshToken() called with: sTransId = [" + sTransId + "], bSuccess = [" + bSuccess + "], sAccessToken = [***], vWebClientAddr = [" + vWebClientAddr + "], vWebOpenAddr = [" + vWebOpenAddr + "]");
                if (bSuccess) {
                    try {
                        loginInfo.setAccessToken(sAccessToken);
                        tokenRelay.accept(sAccessToken);
                        saveLoginAccountCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /******************************************************************************
             * 函数名称: OnBeKickedNotice
             * 功能说明: 推送消息：被（强制）踢通知
             * 参    数: ClientType
             *  ClientType - 客户端类型：用户被踢通知的适用对象。无此参数则表示：任何平台
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnBeKickedNotice(int nClientType, int nEndType) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnBeKickedNotice uEvent = [" + nClientType + "]");
                MPBus.get().post("on_be_kicked_notice", new KickedLoginOutInfo(nClientType, nEndType));
            }

            /******************************************************************************
             * 函数名称: OnLogin
             * 功能说明: 登录结果
             * 返    回: void
             ******************************************************************************/
            @Override
            public void OnLogin(String sAccessToken, ArrayList<String> vWebClientAddr, ArrayList<String> vWebOpenAddr,
                                ArrayList<String> vWebFedAddr, ArrayList<String> vWebGoAddr, String sEmail, String sMobile,
                                String sErrValue, ArrayList<String> vWhiteFilter, ArrayList<String> vBlackFilter,
                                String sLoginCenterResp, int uSrvTime, long uCid, long ulUid, int uLoginMethod,
                                int uLoginType, int nLoginErr, boolean bFataErr) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnLogin() called with: sAccessToken = [***], vWebClientAddr = [" + vWebClientAddr + "], vWebOpenAddr = [" + vWebOpenAddr + "], vWebFedAddr = [" + vWebFedAddr + "], vWebGoAddr = [" + vWebGoAddr + "], vWhiteFilter = [" + vWhiteFilter + "], vBlackFilter = [" + vBlackFilter + "], sLoginCenterResp = [" + sLoginCenterResp + "], uSrvTime = [" + uSrvTime + "], uCid = [" + uCid + "], ulUid = [" + ulUid + "], uLoginMethod = [" + uLoginMethod + "], uLoginType = [" + uLoginType + "], nLoginErr = [" + nLoginErr + "], bFataErr = [" + bFataErr + "],sErrValue = [" + sErrValue + "],sEmail = [\" + sEmail + \"],sMobile = [" + sMobile + "]");
                // Stored before any error check, so even a failed login updates the value
                // getLoginMethod returns.
                RemoteAuthService.this.loginMethod = uLoginMethod;
                // A fatal error clears the logged-in flag for the uid held before this result is
                // applied.
                if (bFataErr) {
                    saveLoginStatus2(loginInfo.getUid(), false);
                }

                try {
                    // A successful result updates loginInfo here for both login types; the offline
                    // path depends on this block, since handleOfflineLogin does not touch
                    // loginInfo.
                    if (nLoginErr == 0 && ulUid > 0) {
                        // Opens the user file store for this uid only when it has not been opened
                        // yet.
                        if (!UserFile.getInstance().isInit()) {  //appProcess:need init
                            UserFile.getInstance().init(ulUid);
                        }
                        loginInfo.setAccessToken(sAccessToken);
                        loginInfo.setUid(ulUid);
                        loginInfo.setCid(uCid);
                        loginInfo.setWebClientAddr(vWebClientAddr);
                        loginInfo.setWebOpenAddr(vWebOpenAddr);
                        loginInfo.setWebFedAddr(vWebFedAddr);
                        loginInfo.setWebGoAddr(vWebGoAddr);
                        long currentTime = System.currentTimeMillis() / 1000L;
                        // Offset in seconds, local minus server. Example: local 1000, server 990
                        // gives 10, which notifyLoginAccountChange2 later turns back into an
                        // estimated server time.
                        long diff = currentTime - uSrvTime;
                        loginInfo.setServerTimeDiff(diff);  //存储服务器时间差值
                        NotifyPrefs.errTag = "core" + "-" + ulUid;
                    }
                    // The native login type is an index into ELoginType values; other types change
                    // nothing else.
                    switch (ELoginType.values()[uLoginType]) {
                        case ELOGINTYPEONLINE:
                            handleLoginResult(sAccessToken, vWebClientAddr, vWebOpenAddr, vWebFedAddr, vWebGoAddr, vWhiteFilter
                                    , vBlackFilter, uSrvTime, uCid, ulUid, nLoginErr, bFataErr, sLoginCenterResp, sEmail, sMobile, sErrValue);
                            // The user configuration is loaded only after a successful result;
                            // offline logins use only the locally stored copy.
                            if (nLoginErr == 0) {
                                loadUserConfig(ulUid, uCid, false);
                            }
                            break;
                        case ELOGINTYPEOFFLINE:
                            handleOfflineLogin(nLoginErr, bFataErr);
                            if (nLoginErr == 0) {
                                loadUserConfig(ulUid, uCid, true);
                            }

                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnWebKeyNotify(String aesKey, int onTimeout) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnWebKeyNotify uEvent = [***]");
                // Mutates the shared key object instead of replacing it, then posts it and pushes
                // it to aesKeyRelay.
                aesKeyInfo.aesKey = aesKey;
                aesKeyInfo.type = onTimeout;
                MPBus.get().post("on_aes_key_change", aesKeyInfo);
                aesKeyRelay.accept(aesKeyInfo);
            }

            @Override
            public void OnOgnizationMovedNotice(String orgid, boolean bNeedConfirm) {
                AuthLogger.infoWithTag("RemoteAuthService", "OnOgnizationMovedNotice sErasureAuth = [" + orgid + "]");
                // Each migration reply gets a new random transaction id.
                String transid = UUID.randomUUID().toString();
                NativeApi.getApiFacade().GetAuthService().ReplyOrgMoved(transid, orgid, bNeedConfirm);
                // Only when no confirmation is needed is "cross_org_migrate" posted to the UI.
                if (!bNeedConfirm) {  //发送跨域数据迁移提示
                    MPBus.get().post("cross_org_migrate", orgid);

                }
            }

            @Override
            public void OnCancelLogin(boolean bResult) {
                AuthLogger.errorRaw("RemoteAuthServiceonCancel Login" + ":" + bResult);
            }
        });

        AuthLogger.infoRaw("registerAuthCallback over..");
    }


    /**
     * The locally stored configuration is applied first without reporting device info; online
     * logins then fetch the server copy and apply it with needDownload true. Parse failures and
     * fetch errors are ignored, so the last applied response stays in loginCenterRelay.
     */
    public final void loadUserConfig(long uid, long cid, boolean offline) {
        try {
            final UserCfg localUserCfg = NativeApi.getApiFacade().GetUserService().GetLocalUserCfg(cid, uid);
            // Null or empty configurations are skipped.
            if (localUserCfg != null && !TextUtils.isEmpty(localUserCfg.getCfg())) {

                try {
                    String json = localUserCfg.getCfg();
                    ConfigureResponse configureResponse = JsonHelper.gson.fromJson(json, ConfigureResponse.class);
                    handleLoginCenterResp(configureResponse, false);
                } catch (Exception e) {
                }

            }

            if (!offline) {
                KKService.getInstance().getComponent(RemoteUserService.class)
                        .getUserCfg2(cid, uid)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String json) throws Exception {
                                if (!TextUtils.isEmpty(json)) {
                                    ConfigureResponse configureResponse = JsonHelper.gson.fromJson(json, ConfigureResponse.class);
                                    handleLoginCenterResp(configureResponse, true);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the native error code to a status and message: 0 becomes status 1 and is saved; -16
     * fills loginInfo without saving and returns init_flag; 10000023 asks for verification;
     * 10000031 passes sErrValue; any other code becomes status 2 and starts the timed retry. A
     * fatal error then forces status 0.
     */
    public final void handleLoginResult(String sAccessToken, List<String> vWebClientAddr, List<String> vWebOpenAddr, ArrayList<String> vWebFedAddr, ArrayList<String> vWebGoAddr, ArrayList<String> vWhiteFilter, ArrayList<String> vBlackFilter, int uSrvTime, long uCid, long ulUid, int nLoginErr, boolean bFataErr, String sLoginCenterResp, String email, String mobile, String sErrValue) {
        int loginStatus;
        String errMsg = "";
        int verifyType = 0;
        try {
            LoginCenterResponse loginCenterResponse;
            // The message starts as the login center's err_msg; a parse failure leaves it "" and
            // only the conference address is skipped.
            loginCenterResponse = JsonHelper.gson.fromJson(sLoginCenterResp, LoginCenterResponse.class);   //加载登录中心数据
            errMsg = loginCenterResponse.getErr_msg();
            final LoginCenterResponse.WebUrlItem webConferenceUrl = loginCenterResponse.getWebConferenceUrl();
            if (webConferenceUrl != null) {
                loginInfo.setWebConferenceAddr(webConferenceUrl.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nLoginErr == 0) {
            loginInfo.setAccessToken(sAccessToken);
            loginInfo.setUid(ulUid);
            loginInfo.setCid(uCid);
            loginInfo.setWebClientAddr(vWebClientAddr);
            loginInfo.setWebOpenAddr(vWebOpenAddr);
            loginInfo.setWebFedAddr(vWebFedAddr);
            loginInfo.setWebGoAddr(vWebGoAddr);
            loginInfo.setWhiteList(vWhiteFilter);
            loginInfo.setBlackList(vBlackFilter);
            long currentTime = System.currentTimeMillis() / 1000L;
            long diff = currentTime - uSrvTime;
            loginInfo.setServerTimeDiff(diff);  //存储服务器时间差值

            // The row is saved before the account is announced and the offset is written, because
            // updateServerTimeDiffInDb updates the row for the current uid.
            loginStatus = 1;  //成功
            saveLoginAccountCache();
            notifyLoginAccountChange2();
            updateServerTime2(uSrvTime);
            saveLoginStatus2(ulUid, true);
            offlineLoginRelay.accept(true);
        } else if (nLoginErr == -16) {
            loginStatus = 0;
            loginInfo.setAccessToken(sAccessToken);
            loginInfo.setUid(ulUid);
            loginInfo.setCid(uCid);
            loginInfo.setWebClientAddr(vWebClientAddr);
            loginInfo.setWebOpenAddr(vWebOpenAddr);
            loginInfo.setWebFedAddr(vWebFedAddr);
            loginInfo.setWebGoAddr(vWebGoAddr);
            loginInfo.setWhiteList(vWhiteFilter);
            loginInfo.setBlackList(vBlackFilter);
            long currentTime = System.currentTimeMillis() / 1000L;
            long diff = currentTime - uSrvTime;
            loginInfo.setServerTimeDiff(diff);  //存储服务器时间差值;
            notifyLoginAccountChange2();


            try {

                final JSONObject object = new JSONObject(sLoginCenterResp);
                final String registerType = object.optString("init_flag");
                errMsg = registerType;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (nLoginErr == 10000023) {
            // Verify type 1 sends the email as the message; an empty email falls back to the
            // mobile number with verify type 2.
            loginStatus = 0;
            if (!email.isEmpty()) {
                errMsg = email;
                verifyType = 1;
            } else {
                errMsg = mobile;
                verifyType = 2;
            }

        } else if (nLoginErr == 10000031) {
            errMsg = sErrValue;
            loginStatus = 0;
        } else {
            loginStatus = 2;  //网络问题,需要重新尝试连接
        }


        // A fatal error drops the account, saves the empty one and posts logout events, overriding
        // whatever status was chosen above.
        if (bFataErr) {
            loginInfo = new LoginInfo();
            this.saveLoginAccountCache();
            MPBus.get().post("logout_event", bFataErr);
            RxBus.getInstance().postTagged("LOGOUT", bFataErr);
            loginStatus = 0;
        }
        // The status is changed before the result is posted, so listeners to "login_event" already
        // see the final status.
        changeLoginStatus(loginStatus);
        RemoteAuthService.this.postLoginResult2(ulUid, nLoginErr, bFataErr, errMsg, verifyType);

        // Posted after every login result, whatever the error code.
        RxBus.getInstance().postTagged("toLogin", null);
    }

    /**
     * Applies the push settings from push_conf to NotifySettings, rewrites appShareUrl through
     * queryConfig and then publishes the response. Any exception stops before loginCenterRelay, so
     * subscribers keep the previous response.
     */
    public final void handleLoginCenterResp(ConfigureResponse sLoginCenterResp, boolean needDownload) {
        try {
            AuthLogger.logWithTag("RemoteAuthService", "onLoginCenterResp() called with: sLoginCenterResp = [" + sLoginCenterResp + "]");
            final int willPushAudio = sLoginCenterResp.getPush_conf().getAudio();
            final int spx = sLoginCenterResp.getPush_conf().getNotice();
            final int vib = sLoginCenterResp.getPush_conf().getVibrate();
            final int muteNotice = sLoginCenterResp.getPush_conf().getMuteNotice();

            // Each flag counts as on only when its value is exactly 1.
            NotifySettings.getInstance().setAcceptNotify(spx == 1, false);
            NotifySettings.getInstance().setPlaySound(willPushAudio == 1, false);
            NotifySettings.getInstance().setVibration(vib == 1, false);
            NotifySettings.getInstance().setMobileNotify(muteNotice == 1, false);
            // Only a configuration freshly fetched from the server leads to a device-info report.
            if (needDownload) {  //从服务区下载的信息
                reportDeviceInfo();  //上报一次手机通知信息
            }

            final String appShareUrl = sLoginCenterResp.getAppShareUrl();
            if (!TextUtils.isEmpty(appShareUrl)) {
                final String s = queryConfig(appShareUrl);
                sLoginCenterResp.setAppShareUrl(s);
            }

            loginCenterRelay.accept(sLoginCenterResp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fillDefaultPort(LoginInfo data) {
        // With no IP, every list entry that already has ":digits" is kept and the rest get
        // ":8282". Example: "host" becomes "host:8282", "host:9000" stays as it is.
        if (TextUtils.isEmpty(data.getIp())) {
            //补充port
            final ArrayList<String> ipList = data.getIpList();
            if (ipList != null) {
                for (ListIterator<String> sListIterator = ipList.listIterator();
                     sListIterator.hasNext(); ) {
                    final String next = sListIterator.next();
                    // matches must cover the whole string, so the leading and trailing ".*" let
                    // the port appear anywhere, including before a path.
                    if (next.matches(".*:\\d+" + ".*")) {
                        continue;
                    }
                    // ListIterator.set changes the list that data holds, so the caller's list
                    // gains the ports.
                    sListIterator.set(next + ":8282");
                }
            }
        } else {
            // A zero or negative port becomes 8282.
            if (data.getPort() <= 0) {
                data.setPort(8282);
            }
            if (data.getIp() == null) {
                data.setIp("");
            }

        }

        // Runs for both branches and overwrites any client id the caller supplied.
        data.setClientMid(DeviceId.deviceId);
        data.setDevType(EDevType.EDEVTYPEANDROID.ordinal());
    }


    public final void updateServerTime2(long serverTime) {
        // serverTime is in seconds; the offset is local minus server. Example: local 1000, server
        // 990 gives 10, which is posted as "ser_time" and then stored.
        KKVersionConfig.mSerTimeDiff = System.currentTimeMillis() / 1000 - serverTime;
        MPBus.get().post("ser_time", KKVersionConfig.mSerTimeDiff);
        updateServerTimeDiffInDb(KKVersionConfig.mSerTimeDiff);
    }

    public final void updateServerTimeDiffInDb(long timeDiff) {
        // Unchanged offsets skip the database, so repeated republishing costs no SQL.
        if (timeDiff == lastServerTimeDiff) {
            return;
        }
        lastServerTimeDiff = timeDiff;
        final ImDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        // Updates only the server-time column of the row whose uid is the current loginInfo uid;
        // no row matches when that row has not been saved.
        String updateSql = "UPDATE " + daoSession.getLoginAccountDao().getTablename() +
                " SET " + LoginAccountDao.Properties.ServerTimeDiff.columnName
                + " =" + timeDiff
                + " WHERE " + LoginAccountDao.Properties.NUid.columnName
                + " = " + loginInfo.getUid() + " ";

        try {
            daoSession.getDatabase().execSQL(updateSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==登录响应信息===
    public final void postLoginResult2(long ulUid, int uLoginErr, boolean bFataErr, String errMsg, int showVerifyType) {
        // Packs uid, error code, fatal flag, message and verify type into one LoginResult posted
        // as "login_event".
        AuthLogger.infoWithTag("RemoteAuthService", "postLoginResult() called with: ulUid = [" + ulUid + "], uLoginErr = [" + uLoginErr + "], bFataErr = [" + bFataErr + "]");
        final LoginResult loginResult = new LoginResult();
        loginResult.setFataErr(bFataErr).setUid(ulUid).setLoginErr(uLoginErr).setErrMsg(errMsg).setVerifyType(showVerifyType);
        MPBus.get().post("login_event", loginResult);

    }


    public final void handleOfflineLogin(int uLoginErr, boolean bFataErr) {
        AuthLogger.infoWithTag("RemoteAuthService", "onOfflineLogin() called with: uLoginErr = [" + uLoginErr + "] fataError:" + bFataErr);
        // Only the first offline result is recorded; later non-fatal results leave the relay as it
        // is.
        if (offlineLoginRelay.getValue() == null) {
            offlineLoginRelay.accept(uLoginErr == 0);  // 保存离线登录结果
        }
        //致命错误时改为离线状态
        if (bFataErr) {
            // A fatal offline error always sets the relay to false and the status to 0, even after
            // an earlier success.
            offlineLoginRelay.accept(false);
            changeLoginStatus(0);
        }

    }

    public final void saveLoginStatus2(long uid, boolean isLogined) {
        AuthLogger.infoWithTag("RemoteAuthService", "saveLoginStatus() called with: uid = [" + uid + "], logined = [" + isLogined + "]");
        // The uid as text marks that uid logged in; "" clears it, which isCachedLoginUid then
        // reads as not logged in.
        final String value = isLogined ? "" + uid : "";
        final ImDaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        final GlobalKeyValueEntity entity = new GlobalKeyValueEntity();
        entity.setKey("cur_logined");
        entity.setValue(value);
        daoSession.getGlobalKeyValueDao().insertOrReplace(entity);
        // The global preference is written only when the UI process is not running.
        if (!ProcessUtil2.isAppProcessRunning(AppGlobals.appContext)) { //更新接收消息进程
            PreferenceManager.saveGlobal("account_logined", isLogined);
        }

    }

    public final String encryptPassword(final String encrypted) {
        try {
            // Null and empty passwords are stored as "".
            if (TextUtils.isEmpty(encrypted)) {
                return "";
            }
            final String skey = "PASSWORD_KEY_PLACEHOLDER";
            return AesCipherUtil.encrypt(skey, encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Reached only after a GeneralSecurityException, so the password is then stored as given.
        return encrypted;
    }

    /**
     * Mirrors encryptPassword: empty gives "", and a decryption failure returns the stored text
     * unchanged.
     */
    public final String decryptPassword(String decryPassword) {
        try {
            if (TextUtils.isEmpty(decryPassword)) {
                return "";
            }
            final String skey = "PASSWORD_KEY_PLACEHOLDER";
            return AesCipherUtil.decrypt(skey, decryPassword);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return decryPassword;
    }


}
