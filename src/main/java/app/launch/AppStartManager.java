/*
 * Drives the launch screen: it fetches and caches start parameters and launch images, checks the
 * device, platform and signature, runs the splash countdown, and settles on one integer launch
 * code for the screen to observe. fetchAppParams opens a round by clearing launchDispatched.
 * requestAppParams then caches the response through cacheAppParams on an io thread, and on the
 * main thread checkLaunchState either posts a code at once or fetches the tab list first.
 * startCountdown uses the countdownMillis that getLaunchImagePath sets; while countdownEnabled is
 * true the network paths skip dispatchLaunch and the timer's completion calls it instead. Codes
 * reach resultLiveData only through postLaunchResult, which lets one code through per round, while
 * crash upload, a one-time channel report and app-boot URL setup run alongside.
 */
package app.launch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.dailyrecords.Records;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.features.init.WplInitLaunchBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;

import app.auth.AppCacheJson;
import app.auth.AppTypeStore;
import app.auth.AuthManager2;
import app.auth.EmpVersionCache;
import app.auth.GrayModeHelper;
import app.auth.StartParamsCache;
import app.auth.network.RxTransformer;
import app.auth.remote.AccountRequests;
import app.auth.remote.AppRequests;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.file.FileDeleteUtil;
import app.common.storage.StorageUtils;
import app.crash.CrashCollector;
import app.device.DeviceTypeHelper;
import app.gesture.GesturePasswordHelper;
import app.logger.AppLogger;
import app.lib.message.client.MessageClientManager;
import app.net.api.ApiCallback;
import app.net.observer.ApiObserver;
import app.net.observer.ApiSubscriber;
import app.net.observer.DataTransformer;
import app.provider.ServiceLocator;
import app.log.LogFormatter;
import app.log.LogTags;
import app.router2.Router;
import app.ui.style.DeviceConfig;
import app.ui.style.UploadQueue;
import ui.viewmodel.LoadingViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

import log.Logger;

import security.env.RootDetector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 应用启动流程控制，负责启动参数缓存、环境校验、倒计时与初始页分发。
 */
public final class AppStartManager extends LoadingViewModel {

    /**
     * Looked up once at construction. Its login state, together with AuthManager2's token check,
     * decides the outcome in checkLaunchState, dispatchLaunch and isCountdownNeeded, and
     * cacheAppParams copies its platform URL and app key into preferences.
     */
    @NotNull
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Shared parser for the launch-picture JSON and for the previously stored start params.
     */
    @NotNull
    public final Gson gson = new Gson();
    /**
     * Remaining whole seconds of the splash countdown, posted only while countdownEnabled is true.
     * For a 3-second countdown the screen sees 3, 3, 2, 1, 0, because startCountdown posts the
     * start value before the timer's first tick also posts 3.
     */
    @NotNull
    public final SingleLiveData<Long> countdownLiveData = new SingleLiveData<>();
    /**
     * Text of the first environment check that failed: unsafe device, wrong platform or signature
     * hash mismatch. Posting a warning never posts a launch code.
     */
    @NotNull
    public final SingleLiveData<String> envWarningLiveData = new SingleLiveData<>();
    /**
     * Launch codes posted by postLaunchResult: -1 when no start params are available, -2 when no
     * tab list is available, -3 when the tab list is refused with 417 or 401, 0, 2 for an init
     * jump URL, and 10 to 13 for the routes chosen in dispatchLaunch.
     */
    @NotNull
    public final SingleLiveData<Integer> resultLiveData = new SingleLiveData<>();
    /**
     * Error message of the failed start-params request, posted just before code -1.
     */
    @NotNull
    public final SingleLiveData<String> messageLiveData = new SingleLiveData<>();
    /**
     * One-shot guard for postLaunchResult. fetchAppParams clears it at the start of each round so
     * that round can post at most one code.
     */
    public boolean launchDispatched;

    /**
     * Set only by startCountdown. While true, checkLaunchState and the tab-list callback leave
     * dispatching to the timer's completion, but the -1, -2 and -3 error codes are still posted
     * directly.
     */
    public boolean countdownEnabled;
    /**
     * Splash duration in milliseconds, taken by getLaunchImagePath from the picked launch bean's
     * during value; cancelCountdown resets it to 0.
     */
    public long countdownMillis;
    /**
     * Silent wait used when a countdown is needed but countdownMillis is 0: 3000 / 1000 gives a
     * 3-second timer that posts no countdown values.
     */
    public final long defaultDelayMillis = 3_000L;
    /**
     * Link of the launch bean whose image was chosen, set together with cachedLaunchPath.
     */
    @Nullable
    public String launchUrl = "";
    /**
     * Read from the app-init-jump-url preference. When non-empty it takes priority over every
     * login route and yields code 2.
     */
    @Nullable
    public String initJumpUrl;
    /**
     * Memo of the first non-empty path returned by getLaunchImagePath; later calls return it even
     * when they pass a different type.
     */
    @NotNull
    public String cachedLaunchPath = "";
    /**
     * Handle of the running countdown timer. It is null when no timer runs, which
     * resumeCountdownIfNeeded uses to recognise a stopped countdown.
     */
    @Nullable
    public Disposable countdownDisposable;

    /**
     * 启动统计：把启动类型（"2" 为冷启动）记入日常记录
     */
    public static void reportStartType(String type) {
        Records.record("AppStart", "startType=" + type);
    }

    @SuppressLint("AutoDispose")
    public final void startCrashUpload() {
        // Observable.just(1) only carries the map body onto the io scheduler, so the blocking
        // waits below stay off the main thread; the emitted value is ignored.
        Observable.just(1)
                .map(ignored -> {
                    //上传Java异常
                    List<File> javaFiles = getJavaCrashFiles();
                    for (File file : javaFiles) {
                        // When uploads are not allowed (a debug build without the allow flag),
                        // each crash file is deleted without being sent.
                        if (!shouldUploadCrash()) {
                            deleteCrashFile(file);
                        } else {
                            String s = readFileText(file);
                            Map<String, String> params = new HashMap<>();
                            // The crash text is encrypted through the router path with method
                            // encryptSM2 before upload, and the ciphertext comes back in the
                            // result field of the callback.
                            params.put("method", "encryptSM2");
                            params.put("plaintext", s);
                            // The latch makes the loop wait for the encryption callback before
                            // moving to the next file, so files are encrypted one at a time; the
                            // upload started inside the callback is not waited for.
                            final CountDownLatch latch = new CountDownLatch(1);
                            Router.Companion.getInstance().routeByPath(AppContext.getApplication(), "sm.provider.operation", params, new ApiCallback<JsonObject>() {
                                @Override
                                public void onResponse(@Nullable JsonObject data) {
                                    try {
                                        if (data != null && data.has("result")) {
                                            String sms = data.get("result").getAsString();
                                            Map<String, String> map = new HashMap<>(1);
                                            map.put("log", sms);
                                            Observable<BaseData<String>> observable = AppRequests.uploadLog(map);
                                            if (observable != null) {
                                                observable.subscribe(new ApiObserver<String>() {
                                                    @Override
                                                    public void onSuccess(@Nullable String result) {
                                                        // A Java crash file is deleted only after its upload
                                                        // succeeds; after an upload error it stays on disk
                                                        // for a later run.
                                                        deleteCrashFile(file);
                                                    }

                                                    @Override
                                                    public void onError(int errCode, @NotNull String errMsg, @NotNull JsonObject info) {

                                                    }
                                                });
                                            }
                                        }
                                    } finally {
                                        // Counted down in finally, so a missing result field or an
                                        // exception while starting the upload still releases the
                                        // waiting loop.
                                        latch.countDown();
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, @Nullable String errMsg, @Nullable JsonObject info) {
                                    // An encryption failure also releases the latch and keeps the
                                    // file.
                                    latch.countDown();
                                }
                            });
                            //等子线程完成请求
                            latch.await();
                        }
                    }
                    //上传Native异常
                    List<File> nativeFiles = getNativeCrashFiles();
                    for (File nativeFile : nativeFiles) {
                        if (!shouldUploadCrash()) {
                            deleteCrashFile(nativeFile);
                        } else {
                            // Native crash files are sent as files without the encryption step.
                            // They are deleted whether the upload succeeds or fails.
                            Observable<BaseData<String>> observable = AppRequests.uploadCrashFile(nativeFile);
                            if (observable != null) {
                                observable.subscribe(new ApiObserver<String>() {
                                    @Override
                                    public void onSuccess(@Nullable String result) {
                                        deleteCrashFile(nativeFile);
                                    }

                                    @Override
                                    public void onError(int errCode, @NotNull String errMsg, @NotNull JsonObject info) {
                                        deleteCrashFile(nativeFile);
                                    }
                                });
                            }
                        }
                    }
                    return 1;
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public final void startFetchTabList() {
        // With no cached tab list the launch has to wait for the request, and the callback either
        // dispatches or posts an error code.
        if (!StartParamsCache.instance.hasTabList()) {
            PerfTimer.INSTANCE.logLap("tablist请求开始（无缓存）");
            requestTabList(new ApiCallback<Boolean>() {
                @Override
                public void onResponse(@Nullable Boolean data) {
                    PerfTimer.INSTANCE.logLap("tablist获取结束（无缓存）");
                    // During a countdown, the timer's completion dispatches instead.
                    if (!countdownEnabled) {
                        dispatchLaunch();
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {
                    PerfTimer.INSTANCE.logLap("tablist请求异常（无缓存）");
                    // 417 and 401 end the launch with -3 at once, even while a countdown runs, and
                    // skip the bundled fallback.
                    if (code == 417 || code == 401) {
                        postLaunchResult(-3);
                        return;
                    }
                    // Any other error falls back to the tab list bundled in AppCacheJson. That
                    // copy is saved as if it had been fetched, and the flow continues as a
                    // success; with no bundled copy the code is -2.
                    JsonElement tabList = AppCacheJson.instance.getTabList();
                    if (tabList != null) {
                        StartParamsCache.instance.saveTabList(tabList.toString());
                        onResponse(true);
                    } else {
                        postLaunchResult(-2);
                    }
                }
            });
        } else {
            PerfTimer.INSTANCE.logLap("tablist请求开始（有缓存）");
            // With a cache present, the launch goes ahead on the cached copy and the tab list is
            // refreshed in the background with no callback. The launch is posted before the refresh
            // goes out, so a refresh refused with 401 never overtakes it and finds the launcher
            // leaving, which then leads to login.
            if (!countdownEnabled) {
                dispatchLaunch();
            }
            requestTabList(null);
        }
    }

    @SuppressLint("AutoDispose")
    public final void requestTabList(@Nullable final ApiCallback<Boolean> callback) {
        // The callback is optional: null means a background refresh whose only effect is to update
        // the cache.
        AppRequests.getTabList()
                .compose(RxTransformer.switchSchedulers())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@Nullable JsonObject data) {
                        PerfTimer.INSTANCE.logLap("tablist接口请求结束开始缓存处理");
                        // A success without a tablist field still reports success and leaves any
                        // older cached list in place.
                        if (data != null && data.has("tablist")) {
                            StartParamsCache.instance.saveTabList(data.get("tablist").toString());
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {
                        if (callback != null) {
                            // On error the cache decides. If any tab list is cached, even from an
                            // earlier run, the caller sees success; otherwise it gets onFailure
                            // with only the code.
                            if (!StartParamsCache.instance.hasTabList()) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }

    @SuppressLint("AutoDispose")
    public final void requestAppParams(@NotNull final ApiCallback<Boolean> callback) {
        // The response is cached on the io scheduler inside the transform, so the preferences are
        // written before the callback runs on the main thread and reads them.
        AppRequests.getAppStartParams()
                .compose(RxTransformer.transformerWithRetry(false))
                .observeOn(Schedulers.io())
                .compose(new DataTransformer<JsonObject, Boolean>() {
                    @NotNull
                    @Override
                    public Boolean transform(@NotNull JsonObject data) {
                        // Always maps to true; fetchAppParams does not read the value.
                        cacheAppParams(data);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        callback.onResponse(null);
                    }

                    @Override
                    public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {
                        callback.onFailure(code, msg, error);
                    }
                });
    }

    /**
     * Hot-start report tied to this ViewModel's lifetime through AutoDispose; both outcomes are
     * ignored.
     */
    public final void requestHotStart() {
        AppRequests.appHotStart(true)
                .compose(RxTransformer.switchSchedulers())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@Nullable JsonObject data) {

                    }

                    @Override
                    public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {

                    }
                });
    }

    /**
     * Runs once start params are cached and decides whether the launch can be settled now or needs
     * the tab list. An init jump posts 2, post-login mode or a logged-in user with a token fetches
     * the tab list, and anyone else gets 0.
     */
    public final void checkLaunchState() {
        //初始跳转优先
        if (!TextUtils.isEmpty(initJumpUrl)) {
            // With a countdown running, nothing is posted here; the timer's completion calls
            // dispatchLaunch, which reaches the same code.
            if (!countdownEnabled) {
                postLaunchResult(2);
            }
            return;
        }
        if (AuthManager2.INSTANCE.isPostLoginEnabled()) {
            startFetchTabList();
            return;
        }
        if (commonInfoProvider.isLogin() && AuthManager2.INSTANCE.isTokenPresent()) {
            // The gesture setting is refreshed in parallel with the tab-list request, and
            // dispatchLaunch reads whatever value GesturePasswordHelper holds when it runs.
            checkGesturePassword();
            startFetchTabList();
            return;
        }
        if (!countdownEnabled) {
            postLaunchResult(0);
        }
    }

    /**
     * Runs on the io thread after a successful fetch, or on the main thread when fetchAppParams
     * falls back to the bundled copy.
     */
    public final void cacheAppParams(@NotNull JsonObject data) {
        PerfTimer.INSTANCE.logLap("appparams请求结束开始缓存处理");
        if (data.has("launchpic")) {
            JsonObject launchPic = data.get("launchpic").getAsJsonObject();
            cacheLaunchPics(launchPic);
        }
        if (data.has("hasface")) {
            String hasface = data.get("hasface").getAsString();
            PreferenceStore.INSTANCE.putString("hasface", hasface);
        }
        if (data.has("hassms")) {
            String hassms = data.get("hassms").getAsString();
            PreferenceStore.INSTANCE.putString("hassms", hassms);
        }
        // Any theme value other than gray turns gray mode off by writing 0.
        if (data.has("theme") && !data.get("theme").isJsonNull()) {
            String useGray = data.get("theme").getAsString().equals("gray") ? "1" : "0";
            GrayModeHelper.INSTANCE.setGrayMode(useGray);
        }
        // apptype is written only when the field is present and non-null; a missing field keeps
        // the stored type.
        if (data.has("apptype") && !data.get("apptype").isJsonNull()) {
            String value = "0";
            JsonElement apptype = data.get("apptype");
            if (apptype != null) {
                String apptypeValue = apptype.getAsString();
                if (apptypeValue != null) {
                    value = apptypeValue;
                }
            }
            AppTypeStore.INSTANCE.setAppType(value);
        }
        // Unlike apptype, empversion is always written: a missing or null field stores 0 and
        // replaces any earlier version.
        int empVersion = 0;
        if (data.has("empversion") && !data.get("empversion").isJsonNull()) {
            JsonElement empVersionJson = data.get("empversion");
            if (empVersionJson != null) {
                empVersion = empVersionJson.getAsInt();
            }
        }
        PreferenceStore.INSTANCE.putString("empversion", String.valueOf(empVersion));
        EmpVersionCache.instance.setEmpVersion(empVersion);
        // A missing iconurl or sso_url stores an empty string, clearing the earlier value.
        PreferenceStore.INSTANCE.putString("iconurl", data.get("iconurl") == null ? "" : data.get("iconurl").getAsString());
        PreferenceStore.INSTANCE.putString("sso_url", data.get("sso_url") == null ? "" : data.get("sso_url").getAsString());
        if (data.has("params")) {
            //缓存启动参数
            cacheStartParams(data.get("params").getAsJsonObject());
        }
        commonInfoProvider.initEMPParams();
        // Read after cacheStartParams, which writes each param under its own preference key, so an
        // app-init-jump-url carried in this response is already stored.
        initJumpUrl = PreferenceStore.INSTANCE.getString("app-init-jump-url");
        // The platform URL and app key are mirrored into preferences; the key is stored twice,
        // under key_AppKey and under oauth-client-id.
        PreferenceStore.INSTANCE.putString("key_PlatformURL", commonInfoProvider.getPlatformRestUrl());
        PreferenceStore.INSTANCE.putString("key_AppKey", commonInfoProvider.getAppKey());
        PreferenceStore.INSTANCE.putString("oauth-client-id", commonInfoProvider.getAppKey());
    }

    /**
     * Returns false at the first failing check and posts its warning. The device check runs only
     * when the app_env_check resource is 1 and trips on root, emulator or hook detection; the
     * platform check follows it.
     */
    public final boolean checkEnvironmentSafe() {
        if (TextUtils.equals("1", AppContext.getApplication().getString(R.string.app_env_check))
                && (RootDetector.isRooted(AppContext.getApplication(), null) || RootDetector.isEmulator() || RootDetector.isHooked())) {
            envWarningLiveData.postValue(AppContext.getApplication().getString(R.string.warn_device_unsafe));
            return false;
        }
        if (!isPlatformValid()) {
            envWarningLiveData.postValue(AppContext.getApplication().getString(R.string.warn_platform_wrong));
            return false;
        }
        return true;
    }

    @SuppressLint("AutoDispose")
    public final void checkGesturePassword() {
        // Only pads ask the server. The boolean enablegesturepassword is stored as 1 or 0 in
        // GesturePasswordHelper, and an error leaves the stored setting unchanged.
        if (DeviceConfig.isPad()) {
            AccountRequests.enableGesturePassword()
                    .compose(RxTransformer.transformerWithRetry(false))
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(@Nullable JsonObject data) {
                            if (data != null) {
                                GesturePasswordHelper.setEnabled(data.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                            }
                        }

                        @Override
                        public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {

                        }
                    });
        }
    }

    public final boolean checkAppHash() {
        // Turned on only by the app_checkhash_enable resource, and skipped in debug builds.
        boolean enable = TextUtils.equals("1", AppContext.getApplication().getString(R.string.app_checkhash_enable));
        if (enable && !AppContext.isDebugBuild()) {
            String storedHash = PreferenceStore.INSTANCE.getString("app-apk-hash");
            String currentHash = getSignatureSha1(AppContext.getApplication());
            // Passes when the stored app-apk-hash text contains the current colon-separated
            // fingerprint, so one stored string can hold more than one fingerprint.
            return storedHash.contains(currentHash);
        }
        return true;
    }

    public final boolean isPlatformValid() {
        // Release builds always pass. A debug build passes only when its platform resource appears
        // in all_platform_type.
        return !AppContext.isDebugBuild() || isKnownPlatform(AppContext.getApplication().getString(R.string.platform));
    }

    public final boolean shouldUploadCrash() {
        // Release builds always upload; debug builds upload only when allow_debug_upload_error_log
        // is 1.
        return TextUtils.equals(AppContext.getApplication().getString(R.string.allow_debug_upload_error_log), "1")
                || !AppContext.isDebugBuild();
    }

    public final boolean isKnownPlatform(String code) {
        // Uses an exact, case-sensitive match against each entry, so an empty array rejects every
        // code.
        String[] platforms = AppContext.getApplication().getResources().getStringArray(R.array.all_platform_type);
        for (String item : platforms) {
            if (TextUtils.equals(item, code)) {
                return true;
            }
        }
        return false;
    }

    public final String getSignatureSha1(Context context) {
        try {
            Signature[] manifestSignature = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signing certificate is hashed.
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(manifestSignature[0].toByteArray());
            StringBuilder hexString = new StringBuilder();
            for (byte b : publicKey) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 prints as FF rather
                // than ffffffff. Single digits get a leading zero, so bytes 0x0A and 0xFF come out
                // as 0A:FF.
                String appendString = Integer.toHexString(0xFF & b).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString).append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon. A SHA-1 digest has 20 bytes, so the result is 59
            // characters long.
            return result.substring(0, result.length() - 1);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            // Any failure in the package lookup, the signature access or the digest yields an
            // empty string.
            return "";
        }
    }

    public final void cacheLaunchPics(@NotNull JsonObject json) {
        if (json.has("default")) {
            JsonObject defaultJson = json.get("default").getAsJsonObject();
            String defaultString = defaultJson.toString();
            String oldDefaultValue = PreferenceStore.INSTANCE.getString("defaultLanuch");
            // The new JSON is saved before the comparison, and images are downloaded only when the
            // text differs from what was stored, so an unchanged response fetches nothing.
            PreferenceStore.INSTANCE.putString("defaultLanuch", defaultString);
            WplInitLaunchBean defaultBean;
            try {
                defaultBean = gson.fromJson(defaultJson, new TypeToken<WplInitLaunchBean>() {
                }.getType());
            } catch (Exception e) {
                // An unparseable default falls back to a newly constructed bean, so the comparison
                // and the download step still run.
                defaultBean = new WplInitLaunchBean();
            }
            if (!TextUtils.equals(defaultString, oldDefaultValue)) {
                downloadPictures(defaultBean);
            }
        }
        if (json.has("fes")) {
            JsonArray festivalArray = json.get("fes").getAsJsonArray();
            String festivalString = festivalArray.toString();
            String oldFestivalValue = PreferenceStore.INSTANCE.getString("festivalLanuch");
            PreferenceStore.INSTANCE.putString("festivalLanuch", festivalString);
            List<WplInitLaunchBean> festivals;
            try {
                festivals = gson.fromJson(festivalArray, new TypeToken<List<WplInitLaunchBean>>() {
                }.getType());
            } catch (Exception e) {
                // Unparseable festivals fall back to an empty list, so nothing is downloaded even
                // though the text has been saved.
                festivals = new ArrayList<>();
            }
            if (!TextUtils.equals(festivalString, oldFestivalValue)) {
                downloadFestivalPictures(festivals);
            }
        }
    }

    @SuppressLint("AutoDispose")
    public final void reportMultiChannel() {
        // Runs only when start_multi_channel_count is 1, and only until a report succeeds. Success
        // stores multi_channel_tag=1, while an error is logged and the next launch tries again.
        if (!TextUtils.equals("1", AppContext.getApplication().getString(R.string.start_multi_channel_count))) {
            return;
        }
        String multiChannel = PreferenceStore.INSTANCE.getString("multi_channel_tag");
        if (TextUtils.equals("1", multiChannel)) {
            return;
        }
        Observable observable = AppRequests.reportMultiChannel();
        if (observable != null) {
            observable.compose(RxTransformer.switchSchedulers())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(@Nullable JsonObject data) {
                            PreferenceStore.INSTANCE.putString("multi_channel_tag", "1");
                        }

                        @Override
                        public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {
                            Logger.withTag(LogTags.getTag()).log(LogFormatter.encoder.encode(msg));
                        }
                    });
        }
    }

    public final void downloadPictures(WplInitLaunchBean bean) {
        // Default images for all three layouts go to the default launch dir, which
        // getLaunchImagePath later reads.
        downloadImage(bean.getPhone(), true);
        downloadImage(bean.getPad_horizontal(), true);
        downloadImage(bean.getPad_vertical(), true);
    }

    /**
     * Every festival's three layout images go to the festival dir, whatever its dates;
     * getLaunchImagePath picks the active one later.
     */
    public final void downloadFestivalPictures(List<WplInitLaunchBean> beans) {
        for (WplInitLaunchBean bean : beans) {
            downloadImage(bean.getPhone(), false);
            downloadImage(bean.getPad_horizontal(), false);
            downloadImage(bean.getPad_vertical(), false);
        }
    }

    public final void downloadImage(String url, boolean isDefault) {
        // The file name is everything after filename= (9 characters), so a URL ending in
        // filename=spring.png saves spring.png. A URL without that marker is skipped.
        if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
            String fileName = url.substring(url.indexOf("filename=") + 9);
            String dir = isDefault ? getDefaultLaunchDir() : getFesDir();
            // A name that resolves outside the directory, such as ../x.png, is dropped before
            // anything is queued.
            if (!isWithinDir(dir, fileName)) {
                return;
            }
            UploadQueue.enqueueUpload(
                    url,
                    fileName,
                    dir,
                    false,
                    null,
                    null);
        }
    }

    /**
     * Both paths are canonicalized, which resolves .. segments and symlinks. The target must lie
     * strictly under base plus a separator, so the base itself or a sibling such as defaultLanuch2
     * fails, and a canonicalization error counts as outside.
     */
    private static boolean isWithinDir(String dir, String fileName) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final void startCountdown() {
        boolean needCountdown = isCountdownNeeded();
        // Enabled only when a countdown is needed and the picked bean gave a positive duration, so
        // getLaunchImagePath has to run first, because it sets countdownMillis.
        countdownEnabled = needCountdown && countdownMillis > 0;
        // For example, countdownMillis 2500 gives 2 seconds, and 0 when needed gives the default
        // 3. When no countdown is needed the value is 0, no timer starts, and dispatching is left
        // to the network callbacks.
        long effectiveSeconds = needCountdown
                ? (countdownEnabled ? countdownMillis : defaultDelayMillis) / 1000
                : 0;
        if (effectiveSeconds > 0) {
            PerfTimer.INSTANCE.logLap("倒计时开始：" + effectiveSeconds);
            if (countdownEnabled) {
                countdownLiveData.postValue(effectiveSeconds);
            }
            // intervalRange emits 0 through effectiveSeconds one second apart, starting at once.
            // With 3 seconds it ticks at 0, 1, 2 and 3 s and completes right after the last tick,
            // which calls dispatchLaunch.
            countdownDisposable = Observable.intervalRange(0, effectiveSeconds + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(tick -> {
                        if (countdownEnabled) {
                            countdownLiveData.postValue(effectiveSeconds - tick);
                        }
                    })
                    .doOnComplete(() -> {
                        PerfTimer.INSTANCE.logLap("倒计时结束");
                        dispatchLaunch();
                    })
                    .as(AutoDispose.autoDisposable(this))
                    .subscribe();
        }
    }

    /**
     * Zeroing countdownMillis means a later startCountdown can only use the silent default delay,
     * because getLaunchImagePath then returns its memoized path without setting the duration
     * again.
     */
    public final void cancelCountdown() {
        countdownMillis = 0;
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    public final void cacheStartParams(@NotNull JsonObject params) {
        // The previous params are a JSON string stored under the app_key resource plus
        // _params_startappparams.
        String startAppParams = PreferenceStore.INSTANCE.getString(AppContext.getApplication().getString(R.string.app_key) + "_params_startappparams");
        // When saving reports false, nothing below runs: old keys are not cleared, and the message
        // channel starts from the params already cached.
        if (!StartParamsCache.instance.saveStartAppParams(params.toString(), startAppParams)) {
            MessageClientManager.getInstance().start();
            return;
        }
        // If the stored text parses to null, an empty object stands in, so no keys are cleared.
        JsonObject oldJsonObject = gson.fromJson(startAppParams, new TypeToken<JsonObject>() {
        }.getType());
        if (oldJsonObject == null) {
            oldJsonObject = new JsonObject();
        }
        // 清空本次参数中已不存在的旧键
        Set<String> oldSet = oldJsonObject.keySet();
        Set<String> set = params.keySet();
        // For example, old {a, b} and new {a} write an empty string to b. A key kept with an empty
        // value is neither cleared here nor overwritten below, so its old value stays.
        for (String key : oldSet) {
            if (!set.contains(key)) {
                PreferenceStore.INSTANCE.putString(key, "");
            }
        }

        String channelId = "";
        String msgRestUrl = "";
        String msgMqttUri = "";
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().getAsString();
            // Empty values are not stored, but the message keys below still pick them up.
            if (!TextUtils.isEmpty(value)) {
                PreferenceStore.INSTANCE.putString(key, value);
            }
            if (TextUtils.equals("message-channel-id", key)) {
                channelId = value;
            }
            if (TextUtils.equals("message-rest-url", key)) {
                msgRestUrl = value;
            }
            if (TextUtils.equals("message-mqtt-uri", key)) {
                msgMqttUri = value;
            }
        }
        // Missing message keys reach setConfig as empty strings; this path configures the client
        // but does not call start.
        MessageClientManager.getInstance().setConfig(channelId, msgRestUrl, msgMqttUri);

        AppLogger.logParams(params);
    }

    public final void fetchAppParams() {
        PerfTimer.INSTANCE.logLap("appparams请求开始");
        // Clearing the guard opens a new round in which postLaunchResult accepts one code.
        launchDispatched = false;
        requestAppParams(new ApiCallback<Boolean>() {
            @Override
            public void onResponse(@Nullable Boolean data) {
                PerfTimer.INSTANCE.logLap("appparams结束");
                // A hash mismatch stops the launch with only a warning; no launch code is posted.
                if (!checkAppHash()) {
                    envWarningLiveData.postValue(AppContext.getApplication().getString(R.string.warn_hash_wrong));
                    return;
                }
                checkLaunchState();
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject error) {
                // With params cached from an earlier run, that copy is used as it is, and the flow
                // continues as if the request had succeeded, including the hash check.
                if (StartParamsCache.instance.hasStartAppParams()) {
                    onResponse(true);
                    return;
                }
                // The next fallback is the bundled copy from AppCacheJson, run through the same
                // caching steps as a fetched response.
                JsonObject fallbackParams = AppCacheJson.instance.getAppStartParams();
                if (fallbackParams != null) {
                    cacheAppParams(fallbackParams);
                    onResponse(true);
                } else {
                    PerfTimer.INSTANCE.logLap("appparams请求异常");
                    messageLiveData.postValue(msg);
                    postLaunchResult(-1);
                }
            }
        });
    }

    /**
     * Picks the final code from the current state alone, with no network call; postLaunchResult
     * ignores it if a code was already posted this round.
     */
    public final void dispatchLaunch() {
        if (!TextUtils.isEmpty(initJumpUrl)) {
            postLaunchResult(2);
            return;
        }
        if (commonInfoProvider.isLogin() && AuthManager2.INSTANCE.isTokenPresent()) {
            // With fingerprint unlock on, the result is 11 whatever the gesture setting is.
            if (DeviceTypeHelper.INSTANCE.isPhone()) {
                postLaunchResult(11);
                return;
            }
            // With the gesture lock on, a pad gets 12 and other devices 13. With it off the code
            // is 10, the same code as post-login mode for a user who is not logged in.
            if (GesturePasswordHelper.isGestureEnabled()) {
                if (DeviceConfig.isPad()) {
                    postLaunchResult(12);
                } else {
                    postLaunchResult(13);
                }
            } else {
                postLaunchResult(10);
            }
        } else if (AuthManager2.INSTANCE.isPostLoginEnabled()) {
            postLaunchResult(10);
        } else {
            postLaunchResult(0);
        }
    }

    public final void initAppBoot() {
        // AppBootHelper is always initialized; the URLs below are set only when
        // enable_default_appboot_path is 1.
        AppBootHelper.init(AppContext.getApplication());
        String supportUpgrade = AppContext.getApplication().getString(R.string.enable_default_appboot_path);
        if (TextUtils.equals(supportUpgrade, "1")) {
            String defaultRestUrl = AppContext.getApplication().getString(R.string.platform_url);
            // Every /rest/mobile is removed from the platform URL and a trailing slash is ensured.
            // A base followed by /rest/mobile therefore yields base/pluginjson/appboot for checks
            // and base/pluginjson for updates.
            String host = defaultRestUrl.replace("/rest/mobile", "");
            if (!host.endsWith("/")) {
                host += "/";
            }
            String appBootUrl = host + "pluginjson/appboot";
            String appBootUrl1 = host + "pluginjson";
            AppBootHelper.INSTANCE.setCheckJsonUrl(appBootUrl);
            AppBootHelper.INSTANCE.setUpdateJsonUrl(appBootUrl1);
        }
    }

    @NotNull
    public final SingleLiveData<Long> getCountdownLiveData() {
        return countdownLiveData;
    }

    @NotNull
    public final SingleLiveData<String> getEnvWarningLiveData() {
        return envWarningLiveData;
    }

    @NotNull
    public final SingleLiveData<Integer> getResultLiveData() {
        return resultLiveData;
    }

    @NotNull
    public final SingleLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    @Nullable
    public final String getLaunchUrl() {
        return launchUrl;
    }

    @NotNull
    public final String getLaunchImagePath(int type) {
        if (!TextUtils.isEmpty(cachedLaunchPath)) {
            return cachedLaunchPath;
        }
        // The default bean and dir are the fallback; an active festival replaces both.
        WplInitLaunchBean pickedBean = loadDefaultLaunchBean();
        String pickedDir = getDefaultLaunchDir();
        List<WplInitLaunchBean> festivals = loadCachedFestivals();
        long now = System.currentTimeMillis();
        if (!festivals.isEmpty()) {
            for (WplInitLaunchBean festival : festivals) {
                Long startdate = festival.getStartdate();
                Long enddate = festival.getEnddate();
                // A festival is active when now lies strictly between startdate and enddate. A
                // null date counts as 0, so a festival with no enddate never matches, and the
                // first active one in stored order wins.
                if (now > (startdate != null ? startdate : 0) && now < (enddate != null ? enddate : 0)) {
                    pickedDir = getFesDir();
                    pickedBean = festival;
                    break;
                }
            }
        }
        if (pickedBean != null) {
            String url = pickImageUrl(type, pickedBean);
            // The path is used only if its file name stays inside the chosen dir, the same check
            // made at download time; the code does not check whether the file exists.
            if (!TextUtils.isEmpty(url) && url.contains("filename=")
                    && isWithinDir(pickedDir, url.substring(url.indexOf("filename=") + 9))) {
                try {
                    // during is a number of seconds given as text, so 2.5 becomes 2500 ms. A null
                    // value gives 0, and a non-numeric value leaves countdownMillis unchanged.
                    countdownMillis = (long) (Double.parseDouble(pickedBean.getDuring() != null ? pickedBean.getDuring() : "0") * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                launchUrl = pickedBean.getUrl();
                cachedLaunchPath = pickedDir + File.separator + url.substring(url.indexOf("filename=") + 9);
                return cachedLaunchPath;
            }
        }
        // With no usable bean or URL, the method returns an empty string and leaves
        // countdownMillis and launchUrl untouched. Nothing is memoized, so the next call tries
        // again.
        return "";
    }

    public final String pickImageUrl(int type, WplInitLaunchBean bean) {
        // Type 1 selects the pad vertical image, 2 the pad horizontal image and any other value
        // the phone image; a null URL becomes an empty string.
        switch (type) {
            case 1:
                return bean.getPad_vertical() != null ? bean.getPad_vertical() : "";
            case 2:
                return bean.getPad_horizontal() != null ? bean.getPad_horizontal() : "";
            default:
                return bean.getPhone() != null ? bean.getPhone() : "";
        }
    }

    public final List<WplInitLaunchBean> loadCachedFestivals() {
        String json = PreferenceStore.INSTANCE.getString("festivalLanuch");
        try {
            // Stored JSON that is missing, malformed or parses to null gives an empty list, so
            // getLaunchImagePath can loop over the result without further checks.
            List<WplInitLaunchBean> festivals = gson.fromJson(json, new TypeToken<List<WplInitLaunchBean>>() {
            }.getType());
            return festivals != null ? festivals : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public final WplInitLaunchBean loadDefaultLaunchBean() {
        String json = PreferenceStore.INSTANCE.getString("defaultLanuch");
        // Returns null when no default is stored or parsing fails; getLaunchImagePath then returns
        // an empty string unless a festival is active.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, new TypeToken<WplInitLaunchBean>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public final String getDefaultLaunchDir() {
        // These are the directory names downloadImage saves into, so paths built by
        // getLaunchImagePath point at downloaded files.
        return StorageUtils.getRootDir() + "defaultLanuch";
    }

    public final String getFesDir() {
        return StorageUtils.getRootDir() + "fesLanuch";
    }

    public final List<File> getJavaCrashFiles() {
        return CrashCollector.getInstance().getJavaCrashFiles();
    }

    public final List<File> getNativeCrashFiles() {
        return CrashCollector.getInstance().getNativeCrashFiles();
    }

    public final void deleteCrashFile(File file) {
        FileDeleteUtil.deleteFile(file);
    }

    public final String readFileText(File file) {
        String text = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder output = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                // trimIndent drops the wrapper's blank first and last lines and the shared indent,
                // so a non-blank line comes out stripped of its leading whitespace and followed by
                // a newline.
                output.append(StringsKt.trimIndent("\n                     " + line + "\n                     \n                     "));
                line = reader.readLine();
            }
            text = output.toString();
        } catch (Exception ignored) {
        }
        // Any read error returns an empty string even if some lines were read, because text is set
        // only after the loop finishes.
        return text;
    }

    public final void stopCountdown() {
        // Stopping is the same as cancelling: the timer is disposed and countdownMillis is zeroed,
        // and resumeCountdownIfNeeded later dispatches instead of restarting the timer.
        cancelCountdown();
    }

    public final void resumeCountdownIfNeeded() {
        // If a countdown had been enabled, its timer is gone and a countdown is still called for,
        // the launch is dispatched at once rather than the timer being restarted.
        if (countdownEnabled && countdownDisposable == null && isCountdownNeeded()) {
            dispatchLaunch();
        }
    }

    public final void postLaunchResult(int code) {
        // Only the first code of a round gets through. Posting it also stops the countdown, so the
        // timer's completion cannot dispatch again.
        if (!launchDispatched) {
            PerfTimer.INSTANCE.logEnd("初始话流程结果：" + code);
            launchDispatched = true;
            cancelCountdown();
            resultLiveData.postValue(code);
        }
    }

    public final boolean isCountdownNeeded() {
        // A splash is shown only when start params are cached. It is needed when dispatchLaunch
        // can decide without the tab list (an init jump, or neither post-login mode nor a
        // logged-in token, giving 2 or 0), or when a tab list is already cached; reading
        // app-init-jump-url also refreshes initJumpUrl.
        boolean showSplash = StartParamsCache.instance.hasStartAppParams();
        if (showSplash) {
            initJumpUrl = PreferenceStore.INSTANCE.getString("app-init-jump-url");
            if (!TextUtils.isEmpty(initJumpUrl)) {
                return true;
            }
            if (!AuthManager2.INSTANCE.isPostLoginEnabled()
                    && (!commonInfoProvider.isLogin() || !AuthManager2.INSTANCE.isTokenPresent())) {
                return true;
            }
            return StartParamsCache.instance.hasTabList();
        }
        return false;
    }

    public final void resetLaunch() {
        // Skips whatever is left of the countdown and dispatches now; if a code was already posted
        // this round, nothing changes.
        cancelCountdown();
        dispatchLaunch();
    }
}
