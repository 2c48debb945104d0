/*
 * Customizes the start-up screen and the one-time app setup on top of the base init service. When
 * the init screen starts, the skip button is restyled. If a remote Lottie zip URL is configured,
 * the zip is downloaded once into a storage folder, unzipped and laid over the screen beneath the
 * skip button; otherwise the whole cached folder is deleted. The lottieView field keeps the last
 * overlaid animation so that an intercepted action can stop it. onInitialize does the app-wide
 * setup: receiver actions, config flags, launcher shortcuts, an optional date-bound grayscale
 * filter on newly created activities, a foreground-state event and a resume hook for widget
 * clicks.
 */
package com.quaralia.dzt.pservice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.dzt.view.EpointShortCutActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.valvirio.AppApplication;
import com.quaralia.valvirio.epoint.oa.R;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.service.impl.WplInitServiceImpl;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import app.home2.RouteKeys;
import app.ca.sdk.CaPlugin;
import app.ca.plugin.MessagePlugin;
import app.widget.WidgetActionHandler;
import com.platform.contact.action.LocalOperationPlugin;
import app.core.cache.CacheStore;
import app.event.AppEvent;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.common.file.FileDeleteUtil;
import com.platform.core.util.file.zip.UnzipListener;
import app.common.ZipUtils;
import app.common.storage.StorageUtils;
import app.log.LogTags;
import app.router.ActionProvider2;
import app.router2.Router;
import app.modules.ec.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class InitActivityServiceImpl extends WplInitServiceImpl {

    /**
     * Root of all Lottie storage: source/ holds the downloaded zip and data/ holds its unzipped
     * contents. All three paths are built once from the storage path when the class loads.
     */
    public static final String lottieDir = StorageUtils.getStoragePath() + "lottie/";
    public static final String sourceDir = lottieDir + "source/";
    public static final String dataDir = lottieDir + "data/";
    /**
     * Set by showLottieView and read by onInterceptAction to stop playback; it stays null until an
     * animation has been shown.
     */
    public LottieAnimationView lottieView;

    /**
     * Used from the download listener to clear the source folder.
     */
    public static String getSourceDir() {
        return sourceDir;
    }

    /**
     * Plays an unzipped Lottie animation from disk. The JSON is read from jsonPath, and each image
     * the animation asks for is decoded from the imageAsset folder by its file name. Nothing
     * happens unless both the JSON file and the image folder exist, and any exception is printed
     * while the view is left as it was. zipPath is passed as the composition cache key.
     */
    public static void loadLottieAnimation(LottieAnimationView lottieView, String imageAsset, String jsonPath, String zipPath) {
        // 定义数据流
        FileInputStream fileInputStream;
        File imagePath = new File(imageAsset);
        File jsonPathFile = new File(jsonPath);
        if (jsonPathFile.exists() && imagePath.exists()) {
            try {
                fileInputStream = new FileInputStream(jsonPathFile);
                String path = imagePath.getAbsolutePath();
                // A missing or undecodable image yields a null bitmap for that asset instead of an
                // exception.
                lottieView.setImageAssetDelegate(asset -> {
                    // 拼接文件路径
                    Bitmap bitmap = null;
                    // 获取压缩包里面的图片资源
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    try {
                        // For an asset named img_0.png and the folder data/images, this reads
                        // data/images/img_0.png.
                        bitmap = BitmapFactory.decodeFile(path + File.separator + asset.getFileName(), opts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                });
                // Parses synchronously on the calling thread, which here is the thread that
                // invoked showLottieView.
                LottieComposition composition = LottieCompositionFactory.fromJsonInputStreamSync(fileInputStream, zipPath).getValue();
                lottieView.setComposition(composition);
                lottieView.playAnimation();
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * For the init activity, the skip button is styled and the Lottie resource is fetched or shown
     * with showLottie set to true, before the base start handling runs. Other owners go straight
     * to the base.
     */
    @Override
    public void onLifecycleStart(LifecycleOwner owner) {
        if (owner instanceof WplInitActivity) {
            WplInitActivity activity = (WplInitActivity) owner;

            styleJumpButton(activity);
            loadLottieResource(activity, true);
        }
        super.onLifecycleStart(owner);
    }

    /**
     * Inserts the animation layout full-screen into the skip button's parent at the button's own
     * index. The button is pushed one position later in the child order, so it is drawn above the
     * animation. This is skipped if the activity is finishing or destroyed, since it can be
     * reached from the asynchronous unzip callback. It requires bt_jump to exist with a
     * RelativeLayout parent.
     */
    public void showLottieView(WplInitActivity activity, String unzippath, String zippath) throws FileNotFoundException {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Button btnJump = activity.findViewById(R.id.bt_jump);
            RelativeLayout parentView = (RelativeLayout) btnJump.getParent();
            int index = parentView.indexOfChild(btnJump);

            // The layout is inflated with a null root, so explicit MATCH_PARENT params are set
            // before it is added.
            View lottie = LayoutInflater.from(activity).inflate(R.layout.activity_init_lottie, null);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lottie.setLayoutParams(rp);
            parentView.addView(lottie, index);
            lottieView = lottie.findViewById(R.id.lottie_view);
            //根据本地存放的文件，展示Lottie图片
            loadLottieAnimation(lottieView, unzippath + "/images", unzippath + "/data.json", zippath);
        }
    }

    /**
     * Decides whether the remote animation is used and otherwise deletes the whole lottie folder
     * so stale files are not reused. createLottieDirs runs first so the download and unzip target
     * folders exist.
     */
    public void loadLottieResource(WplInitActivity activity, boolean showLottie) {
        createLottieDirs();
        //动画欢迎页的静态设置和动态配置
        String lottieJson = AppConfig2.INSTANCE.getString(RouteKeys.lottieZipUrlKey);
        // The URL must start with http, and either a launch image path exists for the current
        // screen mode or the isFirstRun config value is empty. For example, an https URL with no
        // launch image path but an empty isFirstRun still downloads.
        if (!TextUtils.isEmpty(lottieJson) && lottieJson.startsWith("http") &&
                (!TextUtils.isEmpty(activity.getViewModel().getLaunchImagePath(activity.getScreenLayoutMode())) ||
                        TextUtils.isEmpty(AppConfig2.INSTANCE.getString("isFirstRun")))) {
            downloadLottieZip(lottieJson, activity, showLottie);
        } else {
            //删除已经有的缓存文件
            FileDeleteUtil.deleteFile(new File(lottieDir));
        }
    }

    //创建动画相关目录文件夹
    public final void createLottieDirs() {
        // mkdirs also creates missing parent folders; its result is not checked.
        File lottieDirectory = new File(lottieDir);
        if (!lottieDirectory.exists()) {
            lottieDirectory.mkdirs();
        }
        File lottieDataDirectory = new File(dataDir);
        if (!lottieDataDirectory.exists()) {
            lottieDataDirectory.mkdirs();
        }
        File lottieSourceDirectory = new File(sourceDir);
        if (!lottieSourceDirectory.exists()) {
            lottieSourceDirectory.mkdirs();
        }
    }

    /**
     * Uses reflection on framework internals in two independent blocks. Each block catches its own
     * exceptions, so a missing class, method or field only prints a stack trace and the second
     * block still runs.
     */
    public void disableHiddenApiWarning() {
        try {
            // Looks up the PackageParser$Package constructor that takes a String and makes it
            // accessible; nothing is constructed.
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = pkgParserCls.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Obtains the current ActivityThread object through its static method and sets its
            // mHiddenApiWarningShown field to true.
            Class c =
                    Class.forName("android.app.ActivityThread");
            Method m =
                    c.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            Object currentActivityThread = m.invoke(null);
            Field mHiddenApiWarningShown =
                    c.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches plugins to three router providers by key. Each provider must already be registered
     * under its key, because the result of get() is used directly.
     */
    @Override
    public void registerProviderActions() {
        ActionProvider2 wpAction = Router.getInstance().getProviders().get("valvirio.provider");
        wpAction.registerAction("signcert", new CaPlugin());
        ActionProvider2 messageAction = Router.getInstance().getProviders().get("message.provider");
        messageAction.registerAction("serverOperation", new MessagePlugin());
        ActionProvider2 contactAction = Router.getInstance().getProviders().get("contact.provider");
        contactAction.registerAction("localOperation", new LocalOperationPlugin());
    }

    /**
     * Caches the zip by its URL file name. If sourceDir already holds a file with that name,
     * dataDir is assumed to hold its contents and is shown directly. Otherwise dataDir is emptied
     * and recreated, and the zip is downloaded, unzipped into dataDir and shown. A new file name
     * in the URL therefore triggers a fresh download, while the same name reuses the local copy
     * for as long as it exists.
     */
    public void downloadLottieZip(String lottieURL, WplInitActivity activity, boolean showLottie) {
        // A URL ending in /welcome.zip gives welcome.zip; a URL with no slash keeps the whole
        // string, since lastIndexOf returns -1 and substring starts at 0.
        String sourceName = lottieURL.substring(lottieURL.lastIndexOf("/") + 1);
        String source = sourceDir + sourceName;
        String unZipTo = dataDir;
        File unZipToFilePath = new File(unZipTo);
        File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            FileDeleteUtil.deleteFile(unZipToFilePath);
            FileDeleteUtil.createDirs(unZipTo);
            // Callbacks are posted to the UI thread, with progress callbacks throttled to 150 ms.
            // setPassIfAlreadyCompleted(false) makes the task download even if OkDownload already
            // recorded it as completed.
            final DownloadTask task = new DownloadTask.Builder(lottieURL, sourceFile)
                    .setMinIntervalMillisCallbackProcess(150)
                    .setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true).setConnectionCount(1).build();
            // Any running task with the same id is cancelled and its breakpoint record removed, so
            // the transfer starts from byte zero instead of resuming a partial file.
            OkDownload.with().downloadDispatcher().cancel(task.getId());
            OkDownload.with().breakpointStore().remove(task.getId());
            task.enqueue(new DownloadListener4WithSpeed() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {
                    // Clears the whole source folder when the task starts, so zips from earlier
                    // URLs do not accumulate.
                    FileDeleteUtil.deleteFile(new File(getSourceDir()));
                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void progress(@NonNull DownloadTask task, long increaseBytes, @NonNull SpeedCalculator info) {

                }

                @Override
                public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo blockInfo, @NonNull SpeedCalculator info) {

                }

                @Override
                public void progressBlock(@NonNull DownloadTask task, int blockIndex, long contentLength, @NonNull SpeedCalculator info) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int retryTimes, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator info) {
                    // Any end other than COMPLETED stops here. An error deletes the partial zip,
                    // so the next start sees no file and downloads again; a cancelled task leaves
                    // the file in place.
                    if (cause != EndCause.COMPLETED) {
                        if (cause != EndCause.CANCELED) {
                            FileDeleteUtil.deleteFile(sourceFile);
                        }
                        return;
                    }
                    // The zip is unzipped into dataDir every time. The animation is shown only
                    // when showLottie is true, so the call from onInterceptAction with false just
                    // refreshes the cached files.
                    ZipUtils.getInstance().unzip(sourceFile.getAbsolutePath(),
                            unZipToFilePath.getAbsolutePath(), null, new UnzipListener() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        if (showLottie) {
                                            showLottieView(activity, unZipToFilePath.getAbsolutePath(), source);
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onProgress(int progress, int segments) {
                                }
                            });
                }
            });
        } else {
            // With a cached zip, the animation is shown from dataDir without checking that
            // unzipping finished. loadLottieAnimation returns silently if data.json or the images
            // folder is missing.
            try {
                if (showLottie) {
                    showLottieView(activity, unZipToFilePath.getAbsolutePath(), source);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grays the whole UI when today falls inside the cached skin window, inclusive at both ends.
     * An empty start means no lower bound and an empty end means no upper bound; if both are
     * empty, nothing is grayed. A bound that fails to parse leaves shouldGray false.
     */
    public final void applyGrayscaleByDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/d");
        String skinStartDate = CacheStore.getString(RouteKeys.skinStartDateKey);
        String skinEndDate = CacheStore.getString(RouteKeys.skinEndDateKey);
        boolean shouldGray = false;
        Calendar calendar = Calendar.getInstance();
        // Built by hand so it parses back to local midnight, like the cached bounds. Calendar
        // months start at 0, so month index 3 becomes 4. The MM pattern still parses a
        // single-digit month, because SimpleDateFormat parsing accepts either width for a numeric
        // field.
        String todayDateString = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        long today = 0;

        // If this parse failed, today would stay 0, and only an end-only window could then match.
        try {
            today = simpleDateFormat.parse(todayDateString).getTime();
        } catch (ParseException e) {
        }

        // Bounds are compared as millisecond timestamps of their parsed midnights.
        try {
            if (TextUtils.isEmpty(skinStartDate)) {
                if (!TextUtils.isEmpty(skinEndDate) && today <= simpleDateFormat.parse(skinEndDate).getTime()) {
                    shouldGray = true;
                }
            } else {
                long start = simpleDateFormat.parse(skinStartDate).getTime();
                if (TextUtils.isEmpty(skinEndDate)) {
                    if (today >= start) {
                        shouldGray = true;
                    }
                } else {
                    long end = simpleDateFormat.parse(skinEndDate).getTime();
                    if (today >= start && today <= end) {
                        shouldGray = true;
                    }
                }
            }
        } catch (ParseException e) {
        }
        if (!shouldGray) {
            return;
        }
        // The callback is registered on each call and is not removed, and it affects only
        // activities created after this point. The scan capture screen is excluded.
        AppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
                //扫一扫过滤掉
                if (activity instanceof ScanCaptureActivity) {
                    return;
                }

                // A saturation of 0 maps every color to gray. Using it as the paint of a hardware
                // layer on the decor view filters the whole window.
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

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
     * For the init activity, the cached animation is refreshed without being shown and any playing
     * animation is stopped. For actionType 0 with an empty isFirstRun value, the init screen is
     * finished, a fixed router path is opened, and false is returned. Every other action goes to
     * the base handleAction. Owners that are not the init activity use the base interception.
     */
    @Override
    public boolean onInterceptAction(@NonNull LifecycleOwner owner, int actionType) {
        if (owner instanceof WplInitActivity) {
            WplInitActivity activity = (WplInitActivity) owner;
            loadLottieResource(activity, false);
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
            if (actionType == 0) {
                String isFirstRun = AppConfig2.INSTANCE.getString("isFirstRun");
                if (isFirstRun.isEmpty()) {
                    // The init screen finishes before navigation, so going back from the next page
                    // does not return to it.
                    activity.finish();
                    PageRouter.getsInstance().build("/activity/epointguid").navigation();
                    return false;
                }
            }
            return super.handleAction(actionType);
        }
        return super.onInterceptAction(owner, actionType);
    }

    //注册界面获取焦点
    public void registerResumeCallbacks() {
        AppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The widget-click handler runs on each resume of a FrmBaseActivity that is not an
                // InitActivity. The cast assumes every FrmBaseActivity is a LifecycleOwner.
                if (!(activity instanceof InitActivity) && (activity instanceof FrmBaseActivity)) {
                    WidgetActionHandler.handleWidgetClick((LifecycleOwner) activity);
                }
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
     * Acts only when the button exists and its layout params come from a RelativeLayout. It
     * shrinks the button to wrap its text and centres it in white on the drawable background.
     */
    public void styleJumpButton(WplInitActivity activity) {
        Button btn = activity.findViewById(R.id.bt_jump);
        if (btn != null && btn.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
            rp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            btn.setTextColor(Color.WHITE);
            btn.setGravity(Gravity.CENTER);
            btn.setBackground(activity.getResources().getDrawable(R.drawable.oa_btn_jump_bg));
            btn.setLayoutParams(rp);
            // The padding values are raw pixels, not dp.
            btn.setPadding(15, 10, 15, 10);
        }
    }

    /**
     * On API 25 and above, replaces all dynamic launcher shortcuts with four entries. Each entry
     * opens the shortcut activity with its label passed as the title extra.
     */
    public final void createShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = ContextCompat.getSystemService(AppContext.getApplication(), ShortcutManager.class);
            List<ShortcutInfo> shortcuts = new ArrayList<>();
            String[] shortcutTexts = {"扫一扫", "签到", "设备安全", "分享"};
            Integer[] drawableResIds = {R.drawable.scan_short, R.drawable.location_short, R.drawable.device_short, R.drawable.share_short};

            // The bound 4 must match the lengths of both arrays, since labels and icons are paired
            // by index.
            for (int i = 0; i < 4; i++) {
                Intent intent = new Intent(AppContext.getApplication(), EpointShortCutActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", shortcutTexts[i]);

                // The label also serves as the shortcut id, so calling this again replaces the
                // entries instead of adding duplicates.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(AppContext.getApplication(), shortcutTexts[i])
                        .setRank(0)
                        .setShortLabel(shortcutTexts[i])
                        .setLongLabel(shortcutTexts[i])
                        .setIcon(Icon.createWithResource(AppContext.getApplication(), drawableResIds[i]))
                        .setIntent(intent)
                        .build();
                shortcuts.add(shortcut);
            }

            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

    /**
     * Reflection, grayscale and the resume hook all run here, after AppContext.init and the extra
     * application logic class are registered.
     */
    @Override
    public void onInitialize() {
        AppReceiver.getInstance().registerActions(AppContext.getApplication());
        AppConfig.setMode(10002);
        SimpleRequest.NEED_LOG = false;
        LogTags.INSTANCE.setDebug(false);
        AppContext.init(AppContext.getApplication(), false);
        ((AppApplication) AppContext.getApplication()).registerApplicationLogics(new String[]{"com.quaralia.ccim.plugin.ApplicationLogic"});
        createShortcuts();
        //禁用某些API的对话框
        disableHiddenApiWarning();
        // The gray decision uses the cached dates at this moment; a window that begins while the
        // app keeps running is not picked up by this call.
        applyGrayscaleByDate();
        // Both a foreground change and a cleared state post the same AppEvent code, so subscribers
        // cannot tell from the event which case fired.
        EpointAppManager.getInstance().addStateListener(new EpointAppManager.AppStateListener() {
            @Override
            public void onStateChanged(Activity activity, boolean isForeground) {
                AppEvent appEvent = new AppEvent(9963283);
                EventBus.getDefault().post(appEvent);
            }

            @Override
            public void onStateCleared() {
                AppEvent appEvent = new AppEvent(9963283);
                EventBus.getDefault().post(appEvent);
            }
        });

        registerResumeCallbacks();
    }
}
