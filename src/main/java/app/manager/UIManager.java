/*
 * Drives app startup separately for each process. init5 runs once: it sets a WebView
 * data-directory suffix for non-default processes and stores the Application. In the main process
 * it then initialises the SDK and the IM managers, and in mini-app processes it calls
 * KKClient.init; both then run initModules. The ":core" process only sets up notice badges.
 * initModules installs crash handling, image loading, networking, the mini-app runtime, a listener
 * for "torlaren:" debug commands and the fatal-notice pipeline, and it starts initBackgroundTasks.
 * That worker thread binds CService, prepares the X5 WebView kernel and configures the WebView
 * resource cache. showFataNotices merges several AuthService streams into message strings and
 * shows them through FataNoticeActivity, publishing false on loginStateSubject along the way.
 */
package app.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.miniapp.QHMAInitHelper;
import com.quaralia.ccim.R;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.CService;
import com.zallavo.im.KKManager;
import com.zallavo.im.miniapp.MiniAppConfiguration;
import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptor;
import com.zallavo.im.jsapi.cachewebviewlib.WebViewCacheInterceptorInst;
import com.zallavo.im.jsapi.cachewebviewlib.config.CacheExtensionConfig;
import com.zallavo.im.jsapi.tool.WebUrlInterceptor;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.verify.UserVerifyService;
import com.zallavo.im.webSdk.DataInitManager;
import com.zallavo.im.webSdk.file.FileConfigManager;
import com.zallavo.im.webSdk.workcircle.WorkCircleConfigManager;
import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.manager.MsgTopManager;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.ui.FataNoticeActivity;
import com.zallavo.im.ui.login.LoginActivity;
import com.zallavo.im.ui.setting.GesturePwdActivity;
import com.zallavo.libs.BuildConfig;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.KickedLoginOutInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;

import com.jakewharton.rxrelay2.PublishRelay;

import app.auth.types.NoticeType;
import app.chat.ConvEventListener;
import app.chat.ListenerRegistry;
import app.chat.tag.TagManager;
import app.common.AppGlobals;
import app.common.ConnectionMonitor;
import app.common.FileCopier;
import app.common.Logger;
import app.common.ProcessUtil2;
import app.common.TimeFormatUtils;
import app.common.density.ClipboardUtils;
import app.common.density.ContextHolder2;
import app.common.density.DensityUtil;
import app.common.density.DeviceId;
import app.file.transfer2.FileCallback;
import app.hash.Md5Util;
import app.hash.TransIdGenerator;
import app.activity.tracker.ActivityTracker;
import app.helper.ErrorMessages;
import app.helper.FrescoInitializer;
import app.helper.ScreenshotMonitor;
import app.lifecycle.AppInitializer;
import app.logging2.CrashHandler;
import app.logging2.CrashLogZipper;
import app.net.api2.LogUploadApi;
import app.network2.HttpClientProvider;
import app.network2.RetrofitProvider;
import app.recall.DisplayMode;
import app.recall.FeatureSwitches;
import app.recall.TimeUtils;
import app.startup.EarlyInit;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import notice.NoticeBadgeHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;

public class UIManager {

    /**
     * A PublishRelay has no replay, so only current subscribers see values. It receives false once
     * per fatal notice in the filter step, and again for each notice that is actually shown.
     */
    public static PublishRelay<Boolean> loginStateSubject = PublishRelay.create();
    /**
     * Set by init5 so that later calls in the same process return early.
     */
    public volatile static boolean inited = false;
    /**
     * Ensures showFataNotices subscribes to the notice streams only once per process.
     */
    public volatile static boolean fataNoticeStarted = false;
    /**
     * While this is non-null, FataNoticeActivity is never shown, and isBlocked decides whether
     * open BaseActivity screens are finished.
     */
    public static NoticeFilter noticeFilter;

    public static PublishRelay<Boolean> getLoginStateSubject() {
        return loginStateSubject;
    }

    public static NoticeFilter getNoticeFilter() {
        return noticeFilter;
    }

    /**
     * Used by the disconnect callback and by the background thread to bind again.
     */
    public static void rebindCService() {
        bindCService();
    }

    public static void onCoreInitFinished2() {
        onCoreReady();
    }

    public static void bindCService() {
        // On Android N (API 24) and above this returns without binding, so CService is bound only
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding
        // exists.
        AppGlobals.appContext.bindService(new Intent(AppGlobals.appContext, CService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debugWithTag("UIManager", "onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debugWithTag("UIManager", "onServiceDisconnected() called with: name = [" + name + "]");
                // 断开后重新绑定
                AppGlobals.appContext.unbindService(this);
                // The old connection was just unbound, so each reconnect registers a fresh
                // anonymous ServiceConnection.
                rebindCService();
            }
        }, Context.BIND_AUTO_CREATE);

    }

    /**
     * 通用模块初始化
     */
    public static void initModules(final Context context) {
        // The crash handler below is the first step, so uncaught exceptions from the later steps
        // reach CrashHandler.
        Logger.errorWithTag("KKInit", "UIManager.init()->KKManager.getInstance().init");

        //Crash日志
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        EarlyInit.run();
        //activity集中处理
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        AppInitializer.init(context);
        DensityUtil.init(context);
        //Image Loader 相关
        FrescoImageHelper.init(context, new DefaultImageProvider() {
            @Override
            public String getUrl(String fileKey, long transferKey, int size, int type) {
                // Builds the file url from the uid and token read at call time, so images follow
                // whichever user is logged in.
                return KKVersionConfig.webUrl.buildFileUrl(KKClient.getService(AuthService.class).getUid(), fileKey, transferKey, KKClient.getService(AuthService.class).getToken(), size, type);
            }

            @Override
            public String getDisplayName(String name) {
                // Maps a null name to "" before delegating.
                return super.getDisplayName(name == null ? "" : name);
            }
        });
        RetrofitProvider.getInstance();
        HttpClientProvider.initClient();
        FrescoInitializer.initFresco(context);
        // The mini-app runtime of this process (host side and the MiniApp0-4 processes) with the IM module's settings
        QHMAInitHelper.init(context, new MiniAppConfiguration());
        // Re-runs initFresco each time UserFile reports a file to the root-file listener.
        UserFile.getInstance().setRootFileInitListener(new FileCallback() {
            @Override
            public void onFileReceived(File file) {
                FrescoInitializer.initFresco(context);
            }
        });
        // Only the first call per process subscribes; see fataNoticeStarted.
        showFataNotices(context);
        initBackgroundTasks();

        ActivityTracker.getInstance().updateCount(GesturePwdActivity.class, 1);
        ActivityTracker.getInstance().addFlag(GesturePwdActivity.class, 1);
        // Handles commands that arrive as conversation events. sendlog and uploadlog act only when
        // the event id equals the logged-in uid, while debug and copyid act for any id.
        ListenerRegistry.addListener(new ConvEventListener() {
            @Override
            public void onConvEvent(final EConvType convType, final long id, final String event) {
                // The prefix check is case-sensitive while the switch lower-cases the event, so
                // "torlaren:SendLog" matches but "TORLAREN:sendlog" does not.
                if (!event.startsWith("torlaren:")) {
                    return;
                }
                long uid = KKClient.getService(AuthService.class).getUid();
                // Commands with the prefix but without a matching case fall through and do
                // nothing.
                switch (event.toLowerCase()) {
                    case "torlaren:sendlog": {
                        if (uid != id) {
                            return;
                        }
                        // Builds the log archive and turns it into a file message on the main
                        // thread. The message is then handed to ForwardUtils so the user can pick
                        // a target.
                        CrashLogZipper.createLogUploadFile(5).observeOn(AndroidSchedulers.mainThread())
                                .map(new Function<File, IMMessage>() {
                                          @Override
                                          public IMMessage apply(File file) throws Exception {
                                              TransIdGenerator.generate();
                                              Md5Util.fileMd5(file);
                                              String fileName = file.getName();
                                              //文件后缀
                                              String fileSubName = FileCopier.getExtension(fileName);
                                              long fileSize = file.length();
                                              String filePath = file.getAbsolutePath();
                                              // Creates a single-conversation file message
                                              // carrying the archive's path, extension, name and
                                              // byte length.
                                              IMMessage imMessage = KKIMMessageFactory.createFilesMsg(EConvType.ECONV_TYPE_SINGLE, filePath, 1L,
                                                      "", fileSubName, fileName, fileSize, false, false);
                                              return imMessage;
                                          }
                                      }
                                ).subscribe(new Consumer<IMMessage>() {
                            @Override
                            public void accept(IMMessage imMessage) {
                                ForwardUtils.startForword(context, imMessage, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.errorWithThrowable("msg", throwable);
                                // Any failure while packing or building the message ends here with
                                // a short toast and a log entry.
                                Toast.makeText(context, "打包日志文件失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                    case "torlaren:uploadlog":
                        if (uid != id) {
                            return;
                        }
                        // Uploads the archive directly, and results are shown on the main thread.
                        // A response with isSucceed false logs its error code and message; a
                        // thrown error logs the throwable; both show the failure toast.
                        CrashLogZipper.createLogUploadFile(5).flatMap(new Function<File, ObservableSource<BaseResponse>>() {
                                    @Override
                                    public ObservableSource<BaseResponse> apply(File file) throws Exception {
                                        return LogUploadApi.uploadLog(file);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseResponse>() {
                                    @Override
                                    public void accept(BaseResponse response) {
                                        if (response.isSucceed()) {
                                            Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                                            Logger.errorWithTag("msg", response.getErrorCode() + "-->>" + response.getErrMsg());
                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Logger.errorWithThrowable("msg", throwable);
                                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        break;
                    case "torlaren:debug": {
                        // Forces the debug_center switch to FORCE_SHOW.
                        FeatureSwitches.setSwitchState("debug_center", DisplayMode.FORCE_SHOW);
                        Toast.makeText(context, "调试中心开关已打开", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case "torlaren:copyid": {
                        // Shows the id in a toast and copies its decimal form, e.g. 12345 becomes
                        // "12345".
                        Toast.makeText(context, context.getString(R.string.chat_cpoy_id) + id, Toast.LENGTH_SHORT).show();
                        ClipboardUtils.copyToClipboard(context, id + "");
                    }
                    break;
                }

            }

        });


        // initModules also runs in mini-app processes, but screenshot monitoring starts only in
        // the main process.
        if (ProcessUtil2.isMainProcess(context)) {
            /**
             * 尝试开启截图监听
             */
            ScreenshotMonitor.getInstance().start(context);
            Logger.errorWithTag("KKInit", "UIManager.init()->doinit->ScreenShotUtil.getInstance().init");
        }


    }

    /**
     * Since Android P a WebView data directory cannot be shared between processes. Any process
     * whose name differs from the package name, such as "pkg:miniapp", gets its full process name
     * as the suffix; the default process keeps the default directory. init5 calls this before any
     * other initialisation.
     */
    public static void setWebViewDataSuffix(Context context) {
        // 非默认进程使用单独的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) { //判断不等于默认进程名称
                Logger.debugWithTag("UIManager", "webviewSetPath" + " processName: " + processName + ", packageName: " + packageName);
                WebView.setDataDirectorySuffix(processName);
            }

        }
    }

    // 按进程类型初始化
    public static void init5(Context context) {
        // Repeat calls return here, so initialisation happens at most once per process.
        if (inited) {
            Logger.errorWithTag("KKInit", "UIManager.init()->isInited = false");
            return;
        }
        Logger.errorWithTag("KKInit", "UIManager.init()->isInited = true");
        setWebViewDataSuffix(context);
        // The context must be an Application instance; any other Context makes this cast throw.
        AppGlobals.set((Application) context);
        inited = true;
        // Looks up the current process name by pid; it is used below to recognise the ":core"
        // process.
        String processName = ContextHolder2.getProcessName(context, android.os.Process.myPid());


        // Only the main and mini-app processes run ARouter and initModules.
        if (ProcessUtil2.isMainProcess(context) || ProcessUtil2.isMiniAppProcess(context)) {
            Logger.errorWithTag("KKInit", "UIManager.init()->AppTaskUtil.isMainProcess || AppTaskUtil.isMiniAppProcess");
            // ARouter初始化
            if (AppGlobals.appContext != null) {
                AppGlobals.set((Application) context);
                if (BuildConfig.isDebug) {
                    ARouter.openLog();     // 打印日志
                    ARouter.openDebug();   // 开启调试模式
                }
                ARouter.init((Application) context);
            }
            // 主进程初始化SDK
            if (ProcessUtil2.isMainProcess(context)) {
                // The SDK proper is initialised only in the main process.
                KKManager.getInstance().init2(context);
                Logger.errorWithTag("KKInit", "UIManager.init()->isMainProcess->KKManager.getInstance().init");
                TagManager.getInstance().init();
                // The IM modules' hooks (user data, file service, work circle, workbench cards, message top, the device's first-login verification, the chat's plug-in apps) register with the SDK's ext services as they are created.
                DataInitManager.getInstance();
                FileConfigManager.getInstance();
                WorkCircleConfigManager.getInstance();
                ZenraVikManager.getInstance();
                new MsgTopManager();
                UserVerifyService.getIns();
                ChatPluginManager.getInstance();
            } else if (ProcessUtil2.isMiniAppProcess(context)) {
                // 微应用端SDK手动初始化
                KKClient.init(context);
                Logger.errorWithTag("KKInit", "UIManager.init()->isMainProcess->KKClient.init(context);");

            }
            // 初始化模块
            initModules(context);

        } else {
            // Matches "<package>:core" ignoring case, e.g. "com.example:CORE". Any other process
            // stops after the WebView suffix and AppGlobals setup.
            if ((context.getPackageName() + ":core").compareToIgnoreCase(processName) == 0) {
                Logger.errorWithTag("KKInit", "UIManager.init()->AppTaskUtil.isCore");
                NoticeBadgeHelper.initNotice(context);
            }

        }
    }


    /**
     * Starts a new raw Thread on each call; initModules calls it once per init5 run. The steps run
     * in sequence on that thread.
     */
    public static void initBackgroundTasks() {
        new Thread() {
            @Override
            public void run() {
                Logger.debugWithTag("UIManager", "init On Other Thread");
                // On Android N and above this returns without binding.
                UIManager.rebindCService();

                // Both helpers receive the Application stored by init5, so this thread must start
                // after AppGlobals.set.
                DeviceId.initDeviceId(AppGlobals.appContext);
                ConnectionMonitor.init(AppGlobals.appContext);

                //初始化 X5的内核
                Logger.debugWithTag("KAPPLike", "init QB");
                QbSdk.setTbsListener(new TbsListener() {
                    @Override
                    public void onDownloadFinish(int i) {
                        Logger.debugWithTag("UIManager", "onDownloadFinish is " + i);
                    }

                    @Override
                    public void onInstallFinish(int i) {
                        Logger.debugWithTag("UIManager", "onInstallFinish is " + i);
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                        Logger.debugWithTag("UIManager", "onDownloadProgress:" + i);
                    }
                });
                // When the X5 core finishes initialising, the callback forwards to
                // onCoreInitFinished2 and so to onCoreReady.
                QbSdk.initX5Environment(AppGlobals.appContext, new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {
                        Logger.debugWithTag("UIManager", "onCoreInitFinished() called");
                        UIManager.onCoreInitFinished2();
                    }

                    @Override
                    public void onViewInitFinished(boolean b) {
                        Logger.debugWithTag("UIManager", "onViewInitFinished() called with: b = [" + b + "]");
                    }
                });
                // Waits for SDK init, then switches to the uid-change stream; the subscriber takes
                // no action on the uid values.
                KKClient.observerInit()
                        .flatMap(new Function<Boolean, Observable<Long>>() {
                            @Override
                            public Observable<Long> apply(Boolean aBoolean) throws Exception {
                                return KKClient.getService(AuthService.class).observeUidChange();
                            }
                        })
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long uid) {
                            }
                        });


                /*
                使用X5内核 判断是否下载
                 */
                boolean needDownload = TbsDownloader.needDownload(AppGlobals.appContext, TbsDownloader.getOverSea(AppGlobals.appContext));

                if (needDownload) {
                    TbsDownloader.startDownload(AppGlobals.appContext);
                }


                //缓存webview内部资源
                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(AppGlobals.appContext);

                CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
                // Adds "jhtml" to the extensions the WebView cache stores.
                cacheExtensionConfig.addExtension("jhtml");
                builder.setCacheExtensionConfig(cacheExtensionConfig);

                // Requests pass through WebUrlInterceptor before the cache serves them, and the
                // shared cache instance is then initialised from this builder.
                builder.setResourceInterceptor(WebUrlInterceptor.getInstance());

                WebViewCacheInterceptorInst.getInstance().init(builder);

            }
        }.start();
    }

    /**
     * Reached only through onCoreInitFinished2, from the X5 core-init callback.
     */
    public static void onCoreReady() {
    }

    /**
     * Exposes the same relay as an Observable, so callers receive the false values but cannot
     * publish their own.
     */
    public static Observable<Boolean> observeLoginState() {
        return loginStateSubject;
    }

    public static void setNoticeFilter(NoticeFilter filter) {
        noticeFilter = filter;
    }

    @SuppressLint("CheckResult")
    public static void showFataNotices(final Context context) {
        if (fataNoticeStarted) {
            return;
        }
        fataNoticeStarted = true;
        // Starting from just(true) and flatMap, the four AuthService streams are merged so each
        // kind of fatal event becomes one display string.
        Observable.just(true)
                .flatMap(new Function<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> apply(Boolean aBoolean) throws Exception {
                        AuthService authService = KKClient.getService(AuthService.class);
                        return Observable.merge(authService.observerSerNotice().map(new Function<NoticeType, String>() {
                                                 @Override
                                                 public String apply(NoticeType noticeType) throws Exception {
                                                     // Only kicked and server-maintenance notices produce
                                                     // text, stamped with the current server time; any
                                                     // other type maps to "".
                                                     switch (noticeType) {
                                                         case eNoticeBeKicked:
                                                             // Server seconds are scaled to milliseconds for
                                                             // DateUtils, e.g. 90 s becomes 90000 ms.
                                                             return context.getString(R.string.be_kicked,
                                                                     DateUtils.formatDateTime(context, TimeUtils.getServerTimeSeconds() * 1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
                                                         case eNoticeSrvMaintain:
                                                             return context.getString(R.string.ser_maintain,
                                                                     DateUtils.formatDateTime(context, TimeUtils.getServerTimeSeconds() * 1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
                                                         default:
                                                             return "";
                                                     }
                                                 }
                                             }),
                                authService.observeLoginResult().filter(new Predicate<LoginResult>() {
                                    @Override
                                    public boolean test(LoginResult loginResult) {
                                        // Only login results flagged as fatal continue.
                                        return loginResult.isFataErr();
                                    }
                                }).map(new Function<LoginResult, String>() {
                                    @Override
                                    public String apply(LoginResult loginResult) throws Exception {
                                        int errCode = loginResult.getLoginErr();
                                        String errMsg = ErrorMessages.getErrorMessage(context, errCode);
                                        // Codes 125, 211 and 10000017 show the plain error
                                        // message; any other code is wrapped in relogin_error,
                                        // e.g. errMsg "X" becomes the relogin text containing "X".
                                        switch (errCode) {
                                            case 125:
                                            case 211:
                                            case 10000017:
                                                return errMsg;
                                            default:
                                                return context.getString(R.string.relogin_error, errMsg);
                                        }
                                    }
                                }),
                                authService.observerBeKicked().observeOn(AndroidSchedulers.mainThread()).map(new Function<KickedLoginOutInfo, String>() {
                                    @Override
                                    public String apply(KickedLoginOutInfo kickedLoginOutInfo) throws Exception {
                                        String sname = "";
                                        KKUserInfo userInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                                        if (userInfo != null) sname = userInfo.getmSName();
                                        // Events 1, 6, 2 and 3 include the server time, and 2 and
                                        // 3 also include the user's short name, which is "" if the
                                        // self info is null. Event 1 with dev_type 3 uses
                                        // pwd_changed2 and no time. Events 4, 7, 8 and 9 use fixed
                                        // strings, and unknown events map to "".
                                        switch (kickedLoginOutInfo.getEvent()) {
                                            case 1:
                                                return kickedLoginOutInfo.getDev_type() == 3 ? context.getString(R.string.pwd_changed2) : context.getString(R.string.pwd_changed,
                                                        TimeFormatUtils.formatFullDate(TimeUtils.getServerTimeSeconds() * 1000L));
                                            case 2:
                                                return context.getString(R.string.staff_be_stoped, sname,
                                                        TimeFormatUtils.formatFullDate(TimeUtils.getServerTimeSeconds() * 1000L));
                                            case 3:
                                                return context.getString(R.string.staff_be_delected, sname,
                                                        TimeFormatUtils.formatFullDate(TimeUtils.getServerTimeSeconds() * 1000L));
                                            case 6:
                                                return context.getString(R.string.admin_pwd_reset,
                                                        TimeFormatUtils.formatFullDate(TimeUtils.getServerTimeSeconds() * 1000L));
                                            case 4:
                                                return context.getString(R.string.force_change_password);
                                            case 7:
                                                return context.getString(R.string.corp_stop_using);
                                            case 8:
                                                return context.getString(R.string.license_expired_msg);
                                            case 9:
                                                return context.getString(R.string.license_lock_msg);
                                            default:
                                                return "";
                                        }
                                    }
                                }),
                                authService.observerTcticsNotice().map(new Function<Integer, String>() {
                                    @Override
                                    public String apply(Integer aInt) throws Exception {
                                        // A value of 1 gives restrict_login text; any other value
                                        // gives update_failed text.
                                        if (aInt != 1) {
                                            return context.getString(R.string.tactics_notice_update_failed);
                                        }

                                        return context.getString(R.string.tactics_notice_restrict_login);
                                    }
                                }));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String msg) {
                        UIManager.getLoginStateSubject().accept(false);
                        if (UIManager.getNoticeFilter() != null && UIManager.getNoticeFilter().isBlocked(msg)) {
                            //finish所有BaseActivity
                            ActivityTracker.getInstance().finishActivitiesOf(BaseActivity.class);
                        }
                        return !(ActivityTracker.getInstance().getCurrentActivity()
                                instanceof LoginActivity) && UIManager.getNoticeFilter() == null;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        Logger.debugWithTag("UIManager", " FataNoticeActivity show " + msg);
                        // Publishes false a second time for each message that is shown, so
                        // subscribers see two values for it.
                        UIManager.getLoginStateSubject().accept(false);
                        FataNoticeActivity.showMessage(context, msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the merged subscription, and because fataNoticeStarted
                        // stays true, no later showFataNotices call subscribes again.
                        throwable.printStackTrace();
                        Logger.debugWithTag("UIManager", " FataNoticeActivity err ");
                    }
                });

    }
}
