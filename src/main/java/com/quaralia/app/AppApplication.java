/*
 * Sets up the app's shared services when the process starts and reacts to app-wide session events.
 * attachBaseContext wraps the base context through LanguageManager. onCreate then starts timing,
 * initialises AppContext and the plugin base class, and registers with EventBus. It goes on to set
 * up optional peripheral scanning, RxJava, image loading, downloads, the API client, routing,
 * languages, tracking records, storage, caches, the app initializer and the theme, and installs
 * activity lifecycle callbacks last. Being registered on EventBus, it receives AppEvent posts in
 * onReceiveMsg on the main thread. There it shows relogin or logout prompts on the topmost
 * activity, or a network tip, depending on the event code. onTerminate undoes the receiver and
 * EventBus registrations and stops the app initializer.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.quaralia.valvirio.features.init.WplInitActivity;

import lib.platform.app.init.CacheInit;
import com.platform.app.device.peripheral.PeripheralConfig;
import com.platform.app.lifecycle.AppInitializer;
import app.router.RouteRegistry;
import app.activity.tracker.ActivityTracker;
import com.platform.bootstrap.AppBootstrap;
import app.event.AppEvent;
import com.platform.common.net.AppImageDownloader;
import app.net.api.ApiRequests;

import app.net.client.DirectApiClient;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import com.platform.common.util.tips.NetworkTips;
import app.common.util.ActivityUtils;
import app.common.util.ToastUtil;
import lib.common.platform.util.LanguageManager;
import app.auth.GrayModeHelper;
import app.auth.LogoutManager;
import app.mobile.valvirio.features.notice.NoticeFloatingCallbacks;
import app.launch.PerfTimer;
import app.provider.ServiceLocator;
import com.platform.view.theme.model.NbMarginBean;
import com.platform.view.theme.model.ThemeManager;
import framework.core.ui.widget.dialog.DialogUtil;
import app.midevik.shortcut.ActivityStack;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public final class AppApplication extends PluginApplication {
    
    public final ICommonInfoProvider commonInfoProvider;
    
    public AppApplication() {
        // The provider is looked up in the constructor, before attachBaseContext and onCreate run,
        // and the tracking setup and every logged-in check below read it.
        commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    }
    
    @Override
    public void attachBaseContext(Context base) {
        // Resources read through this application then come from the context returned by
        // LanguageManager.
        super.attachBaseContext(LanguageManager.INSTANCE.wrap(base));
    }
    
    /**
     * 初始化ImageLoader。
     */
    public void initImageLoader() {
        // Images are fetched through an AppImageDownloader built on this application, and
        // ImageLoader must be initialised before any screen asks it to display an image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .imageDownloader(new AppImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * 初始化主题色。
     */
    public final void initTheme() {
        List<ThemeBean> themeBeanList = new ArrayList<>();
        
        ThemeBean themeBean = new ThemeBean();
        // Only this one theme is built, so ThemeManager gets a one-entry list.
        themeBean.themeId = "theme_default_black";
        themeBean.topbarBackground = R.color.white;
        themeBean.topbarBackImage = R.mipmap.nav_btn_back;
        themeBean.topbarButtonTextColor = R.color.black;
        themeBean.topbarTitleTextColor = R.color.black;
        NbMarginBean nbMarginBean = new NbMarginBean();
        // dpToPx scales by the device density, so every size here differs per device; for example,
        // 8 dp is 16 px at density 2.0 and 24 px at density 3.0, and the two text sizes are stored
        // in pixels too.
        nbMarginBean.sideMargin = DensityUtils.dpToPx(8.0F);
        nbMarginBean.itemSpacing = DensityUtils.dpToPx(2.0F);
        nbMarginBean.leftIconSize = DensityUtils.dpToPx(24.0F);
        nbMarginBean.rightIconSize = DensityUtils.dpToPx(24.0F);
        nbMarginBean.iconPadding = DensityUtils.dpToPx(9.0F);
        nbMarginBean.textPadding = DensityUtils.dpToPx(14.0F);
        nbMarginBean.titleMargin = DensityUtils.dpToPx(30.0F);
        nbMarginBean.buttonTextSize = DensityUtils.dpToPx(16.0F);
        nbMarginBean.titleTextSize = DensityUtils.dpToPx(15.0F);
        themeBean.nbMarginBean = nbMarginBean;
        
        themeBeanList.add(themeBean);
        
        ThemeManager.getInstance().setThemeList(themeBeanList);
    }
    
    /**
     * 初始化网络库。
     */
    public final void initNetwork() {
        // RxJava is set up first because initRxJava ends with lockdown, after which its hooks can
        // no longer change.
        initRxJava();
        initImageLoader();
        // 初始化网络请求
        DownloadConnection.Factory httpFactory = baseUrl -> {
            OkHttpClient.Builder mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS);
            return new DownloadOkHttp3Connection.Factory().setBuilder(mOkHttpClient).create(baseUrl);
        };
        OkDownload.Builder mHttpBuilder = new OkDownload.Builder(this);
        mHttpBuilder.connectionFactory(httpFactory);
        // OkDownload accepts a singleton only before its instance has been built, so this has to
        // run before any OkDownload.with() call elsewhere.
        OkDownload.setSingletonInstance(mHttpBuilder.build());
    }
    
    /**
     * 初始化RxJava。
     */
    public final void initRxJava() {
        // The first commit also called four unidentified obfuscated RxJava init hooks
        // (f.p.a.a.a.d_2.a/b/c, f.p.a.a.a.b.a); no library on the class path matches them.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // After lockdown, RxJavaPlugins setters throw IllegalStateException, so the error handler
        // above stays fixed for the process. Errors that would otherwise reach the
        // uncaught-exception handler are only printed.
        RxJavaPlugins.lockdown();
    }
    
    @Override
    public void onCreate() {
        // Timing starts first so it covers the whole of onCreate, the base class included.
        PerfTimer.INSTANCE.start("Application 开始");
        // AppContext is set before super.onCreate, so code run by the plugin base class can
        // already use it.
        AppContext.init(this, false);
        super.onCreate();
        // EventBus throws when one subscriber registers twice, hence the check, and from here on
        // onReceiveMsg receives events for the life of the process.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 初始化外设
        if (PeripheralConfig.scanMode > 0) {
            // The action is added before registering, so no broadcast arrives without it.
            PeripheralBroadcastReceiver.actions.add(PeripheralConfig.scanAction);
            // The receiver is registered only when scanMode is above zero, the same test
            // onTerminate uses before unregistering.
            PeripheralBroadcastReceiver.register(this);
        }
        // 初始化网络
        initNetwork();
        // The API client is assigned after initNetwork, so requests made from here on go through
        // DirectApiClient.
        ApiRequests.client = new DirectApiClient();
        // 初始化App RouteRoot
        AppBootstrap.getInstance().init(this);
        // RouteRegistry is the only route root, and the four strings are passed through to
        // PageRouter.
        PageRouter.init(this, new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "valvirio");
        // 初始化多语言。
        LanguageManager.INSTANCE.init();
        // 埋点模块初始化。
        Records.init(new RecordsConfig.Builder().setUploadUrl(commonInfoProvider.getPlatformRestUrl()).setMaxFile(15L).build());
        // 初始化数据库。
        app.storage.ServiceLocator.init();
        CacheInit.init();
        // This start is paired with the stop in onTerminate.
        AppInitializer.getInstance().start();
        initTheme();
        // Logout through EpointAppManager runs logoutWithPush with both flags false, while the 258
        // and 8199 dialogs below call it with both true.
        EpointAppManager.getInstance().setLogoutAction(
                () -> LogoutManager.INSTANCE.logoutWithPush(false, false)
        );
        registerActivityLifecycleCallbacks(new NoticeFloatingCallbacks());
        // Only two callbacks do work here: gray mode is applied as each activity is created, and
        // ActivityTracker records each activity as it resumes, so it holds the last one resumed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                GrayModeHelper.INSTANCE.applyGrayModeIfNeeded(activity);
            }
            
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                
            }
            
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ActivityTracker.getInstance().setCurrentActivity(activity);
            }
            
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                
            }
            
            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                
            }
            
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                
            }
            
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                
            }
        });
    }
    
    /**
     * MAIN delivers each event on the UI thread whichever thread posted it, so the dialogs and
     * toasts below are shown from there; codes other than the four handled do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent wplEvent) {
        int code = wplEvent.code;
        // For 257 the init screen only clears the login state and shows a toast, and any other top
        // activity gets a relogin dialog.
        if (257 == code) {
            // 获取最上面的页面
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                if (activity instanceof WplInitActivity) {
                    commonInfoProvider.setLoginState(false);
                    ToastUtil.show(getString(R.string.login_expired));
                    return;
                }
                // The extra lives on the activity's intent as a per-activity guard. It is set
                // before the dialog opens and cleared on confirm, so repeated events while the
                // dialog is up add nothing.
                boolean showRelogin = activity.getIntent().getBooleanExtra("Token401-showRelogin", false);
                if (!showRelogin) {
                    if (activity instanceof FrmBaseActivity) {
                        ((FrmBaseActivity) activity).hideLoading();
                    }
                    // Loading is hidden even for a user who is not logged in, but only a logged-in
                    // user gets the dialog.
                    if (!commonInfoProvider.isLogin()) {
                        return;
                    }
                    activity.getIntent().putExtra("Token401-showRelogin", true);
                    DialogUtil.showDialog(activity, getString(R.string.prompt), getString(R.string.login_expired)
                            , false,
                            (dialog, which) -> {
                                commonInfoProvider.setLoginState(false);
                                activity.getIntent().putExtra("Token401-showRelogin", false);
                                // Confirming clears the login state and then logs out through
                                // EpointAppManager, which runs the action set in onCreate.
                                EpointAppManager.getInstance().logout();
                            });
                }
            }
        } else if (258 == code) {
            if (!commonInfoProvider.isLogin()) {
                return;
            }
            // Resource ids are looked up by name, and an id of 0 means no such string, which gives
            // an empty title or message.
            int titleInt = ResManager.getStringInt("ui_417_title");
            int msgInt = ResManager.getStringInt("ui_417_message");
            String title = titleInt == 0 ? "" : getString(titleInt);
            String msg = msgInt == 0 ? "" : getString(msgInt);
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                if (activity instanceof WplInitActivity) {
                    ToastUtil.show(msg);
                    return;
                }
                Intent intent = activity.getIntent();
                
                // A missing intent is replaced and set on the activity, so the guard flag below
                // stays with that activity.
                if (intent == null) {
                    intent = new Intent();
                }
                activity.setIntent(intent);
                // This guard works like the relogin one but uses its own extra, so one kind of
                // dialog never blocks the other.
                boolean isShowing = intent.getBooleanExtra("kickedTokendDialog", false);
                if (isShowing) {
                    return;
                }
                intent.putExtra("kickedTokendDialog", true);
                if (activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).hideLoading();
                }
                final Intent finalIntent = intent;
                DialogUtil.showDialog(activity, title,
                        msg, false,
                        (dialog, which) -> {
                            // Unlike the relogin dialog, this one calls setLogin rather than
                            // setLoginState and logs out with both push flags true.
                            commonInfoProvider.setLogin(false);
                            finalIntent.putExtra("kickedTokendDialog", false);
                            LogoutManager.INSTANCE.logoutWithPush(true, true);
                        });
            }
        } else if (8199 == code) {
            if (!commonInfoProvider.isLogin()) {
                return;
            }
            // The login state is cleared before any prompt appears, so a repeat event that finds
            // isLogin false returns at once.
            commonInfoProvider.setLogin(false);
            try {
                Activity activity = ActivityStack.getTopActivity();
                ActivityUtils.hideSoftInput(activity);
                if (activity != null) {
                    String defMsg = getString(R.string.login_expired);
                    Map<String, Object> attr = wplEvent.extras;
                    // A String under "msg" in the extras replaces the default text, and a value of
                    // any other type is ignored.
                    if (attr != null) {
                        Object obj = attr.get("msg");
                        if (obj instanceof String) {
                            defMsg = (String) obj;
                        }
                    }
                    final String msg = defMsg;
                    // On the login page only a toast is shown and no logout runs.
                    if (TextUtils.equals(ActivityUtils.getLoginActivityName(activity), activity.getClass().getName())) {
                        ToastUtil.showError(msg);
                    } else {
                        DialogUtil.showDialog(activity, activity.getString(R.string.prompt), msg,
                                false,
                                (dialog, which) -> LogoutManager.INSTANCE.logoutWithPush(true, true));
                    }
                }
            } catch (Exception e) {
                // An exception while showing the prompt is only printed, and the login state stays
                // cleared.
                e.printStackTrace();
            }
        } else if (8449 == code) {
            // Only a network type of -1 shows the init_non_net tip, which is shown with the
            // application context.
            int netType = ScreenUtils.getNetworkType(this);
            if (netType == -1) {
                NetworkTips.show(this, getString(R.string.init_non_net));
            }
        }
    }
    
    /**
     * Android calls onTerminate only in emulated processes, never on production devices, so this
     * cleanup cannot be relied on there.
     */
    @Override
    public void onTerminate() {
        // Teardown reverses onCreate: receiver, EventBus, then the network watcher.
        if (PeripheralConfig.scanMode > 0) {
            PeripheralBroadcastReceiver.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppInitializer.getInstance().stop();
        super.onTerminate();
    }
}
