/*
 * Sets up the app process and reacts to session events. onCreate first wires AppContext and the
 * sliding-fragment check, then in the main process starts EventBus and peripheral registration,
 * MMKV, HTTP and downloads, routing, daily records, the applet container, themes, state listeners
 * and activity lifecycle callbacks, in that order; other processes only get MMKV and
 * initSubProcess when the sliding-fragment check is enabled. Every process then runs an optional
 * IWplInitServiceProvider hook. Session events reach onReceiveMsg, which uses intent extras as
 * guards so each activity shows one confirm dialog at a time, and whose static confirm handlers
 * clear login state and log out or relogin. EpointAppManager reports foreground changes to
 * onEnterFront and onEnterBack.
 */
package com.quaralia.valvirio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.R;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.valvirio.features.helpercenter.WplHelperScreenshotDialog;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.service.provider.IWplInitServiceProvider;
import com.quaralia.valvirio.service.provider.IWplLifecycleCallbacksServiceProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.webview.WebViewPool;
import app.ec.delegate.ThirdLibDelegatorHolder;
import app.midevik.shortcut.AboutActionDispatcher;
import app.midevik.shortcut.ActivityStack;
import app.midevik.shortcut.AppletsShortcutHelper;
import app.ui.style.ImManager;
import app.ui.style.OperationLogger;
import com.platform.app.device.peripheral.PeripheralConfig;
import com.platform.app.lifecycle.AppInitializer;
import com.platform.app.lifecycle.AppStateManager;
import app.router.RouteRegistry;
import lib.common.platform.util.LanguageManager;
import com.platform.base.config.SlideFragmentPolicy;
import app.launch.PerfTimer;
import app.auth.LogoutManager;
import com.platform.bootstrap.AppBootstrap;
import app.event.AppEvent;
import app.net.api.ApiRequests;
import com.platform.common.net.AppImageDownloader;
import com.platform.common.net.AuthInterceptor;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;
import app.net.api.SslHelper;
import app.net.client.DirectApiClient;
import app.common.AppContext;
import app.common.PreferenceStore;
import com.platform.common.util.device.DensityUtils;
import com.platform.common.util.device.NotifyHelper;
import lib.common.core.frame.device.ScreenUtils;
import com.platform.common.util.tips.NetworkTips;
import app.common.util.ActivityUtils;
import app.common.util.ToastUtil;
import app.bridge.SlideFragmentChecker;
import app.callback.ResultCallback;
import app.media.MediaMonitor;
import app.provider.ServiceLocator;
import app.log.LogTags;
import com.platform.view.theme.model.NbMarginBean;
import com.platform.view.theme.model.ThemeManager;
import framework.core.ui.widget.dialog.DialogUtil;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppApplication extends PluginApplication {
    /**
     * Both providers are looked up when the instance is constructed, before attachBaseContext or
     * onCreate run.
     */
    @NotNull
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    @NotNull
    public final IWplLifecycleCallbacksServiceProvider lifecycleCallbacksProvider = ServiceLocator.getService(IWplLifecycleCallbacksServiceProvider.class);

    /**
     * 下载连接工厂：优先使用OkHttp，创建失败时退回默认连接
     */
    public static final DownloadConnection createConnection(String url) throws IOException {
        // initHttp installs this as the OkDownload connection factory, so a new client builder
        // with 60-second connect and read timeouts is assembled for each connection.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .sslSocketFactory(SslHelper.createSslSocketFactory(), SslHelper.createTrustManager())
                .hostnameVerifier(SslHelper.createAllowAllHostnameVerifier());
        DownloadConnection connection;
        // Any exception from the OkHttp factory falls back to a plain URL connection; an
        // IOException from that fallback goes to the caller.
        try {
            connection = new DownloadOkHttp3Connection.Factory().setBuilder(builder).create(url);
        } catch (Exception e) {
            connection = new DownloadUrlConnection.Factory().create(url);
        }
        return connection;
    }

    public static final void logThrowable(Throwable throwable) {
        // Installed by initErrorHandling as RxJava's global error handler, so errors RxJava cannot
        // deliver are printed and not rethrown.
        throwable.printStackTrace();
    }

    public static final void performLogout() {
        // Registered in onCreate as EpointAppManager's logout listener.
        LogoutManager.logoutWithPushDefault(LogoutManager.INSTANCE, false, false, 3, null);
    }

    public static final void onLoginExpiredConfirm(AppApplication application, Activity activity, DialogInterface dialog, int which) {
        application.commonInfoProvider.setLoginState(false);
        // Runs when the login-expired dialog is confirmed; clearing Token401-showRelogin lets a
        // later expiry on the same activity show the dialog again.
        activity.getIntent().putExtra("Token401-showRelogin", false);
        EpointAppManager.getInstance().relogin();
    }

    public static final void onKickedConfirm(AppApplication application, Intent intent, DialogInterface dialog, int which) {
        application.commonInfoProvider.setLogin(false);
        // Confirm handler for the kicked-out dialog; resetting kickedTokendDialog on the stored
        // intent re-arms the guard in onReceiveMsg.
        intent.putExtra("kickedTokendDialog", false);
        LogoutManager.INSTANCE.logoutWithPush(true, true);
    }

    public static final void onTokenExpiredConfirm(DialogInterface dialog, int which) {
        // Confirm handler for the token-expiry dialog; login state was already cleared before the
        // dialog was shown.
        LogoutManager.INSTANCE.logoutWithPush(true, true);
    }

    @Override
    public void attachBaseContext(@NotNull Context base) {
        // The wrapped context is what super keeps as the base, so resources resolved through the
        // application go through LanguageManager's wrapping.
        super.attachBaseContext(LanguageManager.INSTANCE.wrap(base));
    }

    public final void initImageLoader() {
        // Called from initHttp during onCreate; image fetches go through AppImageDownloader.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.imageDownloader(new AppImageDownloader(this));
        ImageLoaderConfiguration configuration = builder.build();
        ImageLoader.getInstance().init(configuration);
    }

    public final void initThemes() {
        List<ThemeBean> themeList = new ArrayList<>();
        ThemeBean themeBean = new ThemeBean();
        themeBean.themeId = "theme_default_black";
        // Colours are stored as R.color ids, which are positive, so ActionBarSeg.resolveColor
        // looks them up as resources.
        themeBean.topbarBackground = R.color.white;
        themeBean.topbarBackImage = R.mipmap.nav_btn_back;
        themeBean.topbarButtonTextColor = R.color.black;
        themeBean.topbarTitleTextColor = R.color.black;
        NbMarginBean nbMarginBean = new NbMarginBean();
        // Margins and sizes are converted to pixels once, at startup, with the density of that
        // moment.
        nbMarginBean.sideMargin = DensityUtils.dp2px(8.0f);
        nbMarginBean.itemSpacing = DensityUtils.dp2px(2.0f);
        nbMarginBean.leftIconSize = DensityUtils.dp2px(24.0f);
        nbMarginBean.rightIconSize = DensityUtils.dp2px(24.0f);
        nbMarginBean.iconPadding = DensityUtils.dp2px(9.0f);
        nbMarginBean.textPadding = DensityUtils.dp2px(14.0f);
        nbMarginBean.titleMargin = DensityUtils.dp2px(30.0f);
        nbMarginBean.buttonTextSize = DensityUtils.dp2px(16.0f);
        nbMarginBean.titleTextSize = DensityUtils.dp2px(15.0f);
        themeBean.nbMarginBean = nbMarginBean;
        // The list given to ThemeManager holds only this one theme.
        themeList.add(themeBean);
        ThemeManager.getInstance().setThemeList(themeList);
    }

    public final void initHttp() {
        // Error handling comes first: its RxJavaPlugins.lockdown freezes the plugin hooks, so
        // nothing later can replace the handler.
        initErrorHandling();
        initImageLoader();
        // createConnection matches DownloadConnection.Factory, whose create(url) is called for
        // each download connection.
        DownloadConnection.Factory connectionFactory = AppApplication::createConnection;
        OkDownload.Builder builder = new OkDownload.Builder(this);
        builder.connectionFactory(connectionFactory);
        builder.monitor(new AuthInterceptor());
        // setSingletonInstance has to run before anything creates OkDownload's default instance,
        // which is why initHttp sits early in onCreate.
        OkDownload.setSingletonInstance(builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext appContext = AppContext.INSTANCE;
        // Runs in every process and ahead of the rest, since later steps such as the pad check
        // read AppContext.getApplication().
        appContext.init(this, false);
        LogTags.INSTANCE.setDebug(false);
        SlideFragmentChecker.initWithDefaults(SlideFragmentChecker.INSTANCE, this, null, 2, null);
        // isMainProcess chooses between the full startup and the slim branch in the else below.
        if (isMainProcess()) {
            PerfTimer.INSTANCE.start("Application 开始");
            // Sliding fragments are turned off on pads.
            SlideFragmentPolicy.INSTANCE.setEnabled(!ScreenUtils.isPad(AppContext.getApplication()));
            // The check keeps a second registration from throwing, since EventBus rejects a
            // subscriber registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The receiver gets the scan action only when a scan mode is set; onTerminate
            // unregisters under the same condition.
            if (PeripheralConfig.scanMode > 0) {
                PeripheralBroadcastReceiver.actions.add(PeripheralConfig.scanAction);
                PeripheralBroadcastReceiver.register(this);
            }
            MMKV.initialize(this);
            EpointAppManager.getInstance().init();
            initHttp();
            ApiRequests.client = new DirectApiClient();
            AppBootstrap.getInstance().init(this);
            // When pins are enabled the router also loads the rongy module group; the other four
            // groups are always loaded.
            Boolean pinEnabled = ImManager.getInstance().enablePin();
            if (pinEnabled) {
                PageRouter.init(this, new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "rongy", "valvirio");
            } else {
                PageRouter.init(this, new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "valvirio");
            }
            LanguageManager.INSTANCE.init();
            // 本地设置优先，未设置时使用资源中的日志级别
            CharSequence level = PreferenceStore.INSTANCE.getString("dailyrecords_level");
            // A stored level of nonzero length wins: "0" turns records off and any other value
            // turns them on; only a zero-length stored value falls back to the resource level,
            // compared with "0" the same way.
            boolean openDailyRecords = level.length() > 0
                    ? !level.equals("0")
                    : !getString(R.string.wpl_dailyrecords_level).equals("0");
            // E.g. a size resource of "20" gives 20, while text that is not a whole number fails
            // the parse and leaves 15.
            long maxFile = 15;
            try {
                String string = getString(R.string.wpl_dailyrecords_size);
                maxFile = Long.parseLong(string);
            } catch (NumberFormatException ignored) {
            }
            Records.init(new RecordsConfig.Builder().setUploadUrl(commonInfoProvider.getPlatformRestUrl())
                    .setOpenDailyRecords(openDailyRecords).setMaxFile(maxFile).build());
            // The applet container starts here: its device capabilities (images, scanning, audio ...)
            // come from the registered IECThirdLibDelegatorServiceProvider, then its web views preload.
            ThirdLibDelegatorHolder.INSTANCE.initDelegators();
            WebViewPool.INSTANCE.preloadOnIdle();
            app.storage.ServiceLocator.init();
            AppInitializer.getInstance().start();
            initThemes();
            EpointAppManager.getInstance().setOnLogoutListener(AppApplication::performLogout);
            EpointAppManager.getInstance().setAppStateListener(new EpointAppManager.AppStateListener() {
                @Override
                public void onFront(@Nullable Activity activity, boolean firstLaunch) {
                    onEnterFront(activity, firstLaunch);
                }

                @Override
                public void onBack() {
                    onEnterBack();
                }
            });
            EpointAppManager.getInstance().register(this);
            // Each provider callback is optional and registered only when non-null; Android
            // dispatches lifecycle callbacks in registration order, so these run before
            // ActivityTracker.
            Application.ActivityLifecycleCallbacks appLifecycleCallbacks = lifecycleCallbacksProvider.getAppLifecycleCallbacks();
            if (appLifecycleCallbacks != null) {
                registerActivityLifecycleCallbacks(appLifecycleCallbacks);
            }
            Application.ActivityLifecycleCallbacks fragmentLifecycleCallbacks = lifecycleCallbacksProvider.getFragmentLifecycleCallbacks();
            if (fragmentLifecycleCallbacks != null) {
                registerActivityLifecycleCallbacks(fragmentLifecycleCallbacks);
            }
            Application.ActivityLifecycleCallbacks pageLifecycleCallbacks = lifecycleCallbacksProvider.getPageLifecycleCallbacks();
            if (pageLifecycleCallbacks != null) {
                registerActivityLifecycleCallbacks(pageLifecycleCallbacks);
            }
            Application.ActivityLifecycleCallbacks serviceLifecycleCallbacks = lifecycleCallbacksProvider.getServiceLifecycleCallbacks();
            if (serviceLifecycleCallbacks != null) {
                registerActivityLifecycleCallbacks(serviceLifecycleCallbacks);
            }
            registerActivityLifecycleCallbacks(new ActivityTracker());
            // 按任务和小程序记录存活的页面
            ActivityStack.register(this);
            // 小程序关于页的操作，及添加常用的显示状态
            AboutActionDispatcher aboutActions = new AboutActionDispatcher();
            AppletsShortcutHelper.setShortcutCallback(aboutActions);
            AppletsShortcutHelper.setFloatAdapter(aboutActions);
            // 截屏后在前台已登录的页面弹出帮助对话框
            MediaMonitor.companion.getInstance().setListener(new ResultCallback() {
                @Override
                public void onResult(@NotNull String imagePath) {
                    if (EpointAppManager.getInstance().isForeground()) {
                        Activity activity = EpointAppManager.getInstance().getCurrentActivity();
                        // Only an AppCompatActivity has the support FragmentManager the dialog is
                        // shown with, so screenshots on other pages are skipped.
                        if (activity instanceof AppCompatActivity && commonInfoProvider.isLogin()) {
                            WplHelperScreenshotDialog dialog = new WplHelperScreenshotDialog(imagePath);
                            FragmentManager supportFragmentManager = ((AppCompatActivity) activity)
                                    .getSupportFragmentManager();
                            dialog.showDialog(supportFragmentManager);
                        }
                    }
                }
            });
        } else if (SlideFragmentChecker.INSTANCE.isEnabled()) {
            // Other processes get MMKV and initSubProcess only when the sliding-fragment check is
            // enabled; otherwise they go straight to the hook below.
            MMKV.initialize(this);
            initSubProcess();
        }
        // Runs in every process: when findService returns null nothing happens, and any exception
        // from onAppStop is logged as a lap and swallowed so startup still finishes.
        IWplInitServiceProvider iWplInitServiceProvider = ServiceLocator.findService(IWplInitServiceProvider.class);
        if (iWplInitServiceProvider != null) {
            try {
                PerfTimer.INSTANCE.logLap("Application 个性化流程开始");
                iWplInitServiceProvider.onAppStop();
                PerfTimer.INSTANCE.logLap("Application 个性化流程结束");
            } catch (Exception e) {
                PerfTimer.INSTANCE.logLap("个性化初始化流程异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
        PerfTimer.INSTANCE.logEnd("Application 结束");
    }

    /**
     * Delivered on the main thread, so the dialogs and toasts below can be shown directly; codes
     * not handled below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveMsg(@NotNull AppEvent event) {
        int code = event.code;
        if (257 == code) {
            // 登录失效，提示重新登录
            Activity activity = EpointAppManager.getInstance().getCurrentActivity();
            // With no current activity the event is dropped.
            if (activity != null) {
                // On the init screen, login state is cleared and a toast is shown, with no dialog:
                // a launch still under way then goes to login. A launch that went ahead on the
                // cached tab list has already left for the main screen, so it is led to login here.
                if (activity instanceof WplInitActivity) {
                    commonInfoProvider.setLoginState(false);
                    ToastUtil.show(getString(R.string.login_expired));
                    if (activity.isFinishing()) {
                        EpointAppManager.getInstance().relogin();
                    }
                    return;
                }
                // The Token401-showRelogin extra on the activity's intent is set before the dialog
                // shows, so repeat events on the same page do not stack dialogs;
                // onLoginExpiredConfirm clears it.
                if (!activity.getIntent().getBooleanExtra("Token401-showRelogin", false)) {
                    if (activity instanceof FrmBaseActivity) {
                        ((FrmBaseActivity) activity).hideLoading();
                    }
                    // A user already logged out gets no dialog, though the loading indicator is
                    // still hidden.
                    if (commonInfoProvider.isLogin()) {
                        activity.getIntent().putExtra("Token401-showRelogin", true);
                        DialogUtil.showConfirm(activity, getString(R.string.prompt), getString(R.string.login_expired), false,
                                (dialog, which) -> onLoginExpiredConfirm(this, activity, dialog, which));
                    }
                }
            }
        } else if (258 == code) {
            // 账号在别处登录，被踢下线
            if (!commonInfoProvider.isLogin()) {
                // Logged-out users get nothing for this code.
                return;
            }
            // Strings are looked up by name; an id of 0 means none was found, and that text stays
            // empty.
            int titleRes = ResManager.getStringInt("ui_417_title");
            int messageRes = ResManager.getStringInt("ui_417_message");
            String message = "";
            String title = titleRes != 0 ? getString(titleRes) : "";
            if (messageRes != 0) {
                message = getString(messageRes);
            }
            Activity activity = EpointAppManager.getInstance().getCurrentActivity();
            if (activity != null) {
                // On the init screen only the message is toasted, with login state left as it is.
                if (activity instanceof WplInitActivity) {
                    ToastUtil.show(message);
                    return;
                }
                Intent intent = activity.getIntent();
                // A fresh intent is set when the activity has none, so the guard extra below has
                // somewhere to live.
                if (intent == null) {
                    intent = new Intent();
                }
                activity.setIntent(intent);
                // kickedTokendDialog is the guard against a second dialog on this activity;
                // onKickedConfirm resets it.
                if (intent.getBooleanExtra("kickedTokendDialog", false)) {
                    return;
                }
                intent.putExtra("kickedTokendDialog", true);
                if (activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).hideLoading();
                }
                // Copied into a local because intent is reassigned above and a lambda may only
                // capture effectively final variables.
                Intent dialogIntent = intent;
                DialogUtil.showConfirm(activity, title, message, false,
                        (dialog, which) -> onKickedConfirm(this, dialogIntent, dialog, which));
            }
        } else if (8199 == code) {
            // 令牌过期
            if (commonInfoProvider.isLogin()) {
                // Login is cleared first, so further events of this code do nothing until the user
                // logs in again.
                commonInfoProvider.setLogin(false);
                try {
                    Activity activity = EpointAppManager.getInstance().getCurrentActivity();
                    ActivityUtils.hideSoftInput(activity);
                    if (activity != null) {
                        String message = getString(R.string.login_expired);
                        // A String under "msg" in the event extras replaces the default expiry
                        // text; values of other types are ignored.
                        Map<String, Object> extras = event.extras;
                        if (extras != null) {
                            Object msg = extras.get("msg");
                            if (msg instanceof String) {
                                message = (String) msg;
                            }
                        }
                        // On the login page itself only a long toast is shown; elsewhere the
                        // confirm dialog logs out through onTokenExpiredConfirm.
                        if (TextUtils.equals(ActivityUtils.getLoginActivityName(activity), activity.getClass().getName())) {
                            ToastUtil.showLong(message);
                        } else {
                            DialogUtil.showConfirm(activity, activity.getString(R.string.prompt), message, false,
                                    AppApplication::onTokenExpiredConfirm);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed; login state stays cleared.
                    e.printStackTrace();
                }
            }
        } else if (8449 == code && ScreenUtils.getNetworkType(this) == -1) {
            // Shown only when ScreenUtils.getNetworkType returns -1; any other result leaves this
            // code unhandled.
            NetworkTips.show(this, getString(R.string.init_non_net));
        }
    }

    @Override
    public void onTerminate() {
        // Undoes the onCreate registrations under the same conditions, then stops AppInitializer
        // before super.
        if (PeripheralConfig.scanMode > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppInitializer.getInstance().stop();
        super.onTerminate();
    }

    public final void initErrorHandling() {
        // The first commit called four unidentified obfuscated RxJava init hooks (f.p.a.a.a.d_2.a/b/c,
        // f.p.a.a.a.b.a) here; no library on the class path matches them, so only the error
        // handler below is installed.
        RxJavaPlugins.setErrorHandler(AppApplication::logThrowable);
        // After lockdown any RxJavaPlugins setter throws, so this handler stays for the life of
        // the process.
        RxJavaPlugins.lockdown();
    }

    public final void onEnterBack() {
        Records.flush();
        AppStateManager.getInstance().onBackground();
        // Only below Lollipop: when the top page is the password login or change-password screen,
        // a notification is posted whose content intent is the app's launch intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getTopActivity();
            if (activity instanceof LoginPasswordActivity || activity instanceof ChangePwdActivity) {
                NotifyHelper notifyHelper = new NotifyHelper(this);
                notifyHelper.setTitle(getString(R.string.warn_background));
                notifyHelper.setContent(getString(R.string.warn_background));
                notifyHelper.setContentIntent(ActivityUtils.getLaunchIntent(this));
                notifyHelper.show(0, "2");
            }
        }
    }

    public final void onEnterFront(@Nullable Activity activity, boolean firstLaunch) {
        // A return to the foreground logs operation "1" and posts one event code, while the first
        // launch posts another; both then notify AppStateManager and hide the keyboard for the
        // given activity.
        if (!firstLaunch) {
            OperationLogger.logOperation("1");
            EventBus.getDefault().post(new AppEvent(3270));
        } else {
            EventBus.getDefault().post(new AppEvent(3280));
        }
        AppStateManager.getInstance().onForeground();
        ActivityUtils.hideSoftInput(activity);
    }
}
