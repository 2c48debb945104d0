/*
 * Shows a splash screen with the mini app's logo and name while a launch is prepared, then hands
 * off to the MiniAppActivity in the same process slot. onCreate reads the launch extras and clears
 * any task already open for this app id. onResume takes one of three paths: a development build is
 * set up and opened, a normal launch goes to the presenter for an update check, and a launch with
 * no id or no config is treated as a restore. The presenter answers through realOpenMiniApp or
 * showError, and each nested subclass fixes the process index used throughout.
 */
package com.qihoo.miniapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.manager.MiniAppDevelopManager;
import com.qihoo.miniapp.manager.MiniAppRestoreUtils;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.service.MiniAppService;
import com.qihoo.miniapp.ui.LoadingErrorFragment;
import com.qihoo.miniapp.ui.contract.MiniAppPreContract;
import com.qihoo.miniapp.ui.contract.MiniAppPrePresenterImpl;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.SkinHelper;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MiniAppPreActivity extends MABaseActivity implements MiniAppPreContract.MiniAppPreView {
    public static final String TAG = MiniAppPreActivity.class.getSimpleName();
    /**
     * Intent extras, or an empty Bundle when the intent has none, so the getters below never see
     * null.
     */
    public Bundle bundle;
    public LinearLayout closeLayout;
    public SimpleDraweeView logoView;
    public TextView titleContent;
    public MiniAppPrePresenterImpl mPrePresenter;
    /**
     * Id of the mini app being launched; on the restore path it is reloaded from
     * MiniAppRestoreUtils in onResume.
     */
    public String insideAppId;
    public String onShowRoute;
    /**
     * Null means the activity was started without a config, which sends onResume down the restore
     * path.
     */
    public MALaunchConfig launchConfig;//启动小程序场景参数
    /**
     * Set at each onResume; realOpenMiniApp subtracts the time since then from its delay so the
     * splash lasts about that delay in total.
     */
    public long startTime;
    /**
     * Non-null only while a restore poll is scheduled; onResume checks it so one poll runs at a
     * time, and onPause clears it.
     */
    private Timer restoreTimer;

    /**
     * Must run after initAppData, because it needs insideAppId; the manager's clearTask hands back
     * the page record for that id, and its activity, if any, is finished so the old copy does not
     * stay open beside the new launch.
     */
    private void clearOpenedMiniApp() {
        PageObjectInfo info = MAPageStackManager.getInstance().clearTask(insideAppId);
        if (info != null && info.activity != null) {
            info.activity.finishFromReplace();
        }
    }

    /**
     * Ends the whole mini app rather than just this screen: on API 21 and up finishAndRemoveTask
     * also drops the task, then the service for this slot is stopped and the manager tears down
     * the process.
     */
    private void closeProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        MiniAppService.stopMAService(this, getProcessIndex());
        MAPageStackManager.getInstance().destroyMiniAppProcess(true);
    }

    private void findView() {
        logoView = findViewById(R.id.logo);
        titleContent = findViewById(R.id.title_content);
        closeLayout = findViewById(R.id.ll_close);
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initAppData() {
        try {
            // Reading the extras sits inside the try, so a bad or missing extra leaves the fields
            // as they were and the close button without a listener.
            bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            insideAppId = bundle.getString("inside_app_id");
            onShowRoute = bundle.getString("miniApp_route");
            launchConfig = bundle.getParcelable("launch_config");
            // Runs before the listener is set, so the logo and name show as soon as the config is
            // read.
            updateView();
            closeLayout.setOnClickListener(v -> closeProcess());
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateView() {
        // Without a config the placeholder logo and title from the layout stay until
        // realOpenMiniApp or the restore path fills one in.
        if (launchConfig != null) {
            // The config holds a file id, not a URL, so it is turned into a URL before Fresco
            // loads it.
            logoView.setImageURI(Uri.parse(MiniAppUtil.transformFidToUrl(launchConfig.getLogoFid())));
            titleContent.setText(launchConfig.getAppName());
            setTaskDescription(launchConfig.getAppName());
        }
    }

    /**
     * Back closes the process, not just the splash, so the user never lands on a half-started
     * slot.
     */
    @Override
    public void onBackPressed() {
        closeProcess();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialised before setContentView, because the layout holds a
        // SimpleDraweeView, which needs Fresco when it is inflated.
        Fresco.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_activity_pre);
        SkinHelper.setStatusBarColor(this, Color.WHITE, ColorUtil.isDarkColor(Color.BLACK));
        // Created before initAppData so the presenter exists before onResume asks it to check for
        // updates.
        mPrePresenter = new MiniAppPrePresenterImpl(this);
        findView();
        initAppData();
        // Runs after initAppData, which fills in insideAppId.
        clearOpenedMiniApp();
        LogFactory.e(TAG, "onCreate " + insideAppId);
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        LogFactory.e(TAG, "onResume ...." + insideAppId);
        startTime = System.currentTimeMillis();
        //启动的是开发版小程序，直接加载
        if (!TextUtils.isEmpty(insideAppId) && MiniAppUtil.isDevelopTypeMiniApp(insideAppId)) {
            // The callback gets the development config, builds the page config from it and opens
            // with a 1000 ms target, so the splash shows for about a second counted from this
            // onResume.
            MiniAppDevelopManager.getInstance().initDevelopEnvironment(this, config -> {
                MAPageConfigManager.initDevPageConfig(config);
                realOpenMiniApp(null, 1000);
            });
        } else if (!TextUtils.isEmpty(insideAppId) && launchConfig != null) {//正常启动小程序
            mPrePresenter.openMAForCheckUpdate(insideAppId, launchConfig.getAppName());
        } else {//小程序进程被系统杀死重建
            // The key for the saved app id is the last character of the runtime class name, for
            // example "MiniAppPreActivity$MiniAppPre3" gives "3", which matches getProcessIndex
            // for the single-digit slots 0 to 4.
            insideAppId = MiniAppRestoreUtils.getAppId(this, String.valueOf(this.getComponentName().getClassName().charAt(this.getComponentName().getClassName().length() - 1)));
            // A restored launch has no saved route, so an empty route is passed on instead of
            // null.
            onShowRoute = "";
            if (restoreTimer == null) {
                //参数无效时轮询，参数有效后获取小程序信息，并加载小程序
                Timer timer = new Timer();
                restoreTimer = timer;
                // Polls on a Timer thread every 2000 ms, starting at once, until the params
                // are valid. The timer is cancelled before the request, so the request is sent
                // once.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (QHMiniApp.getInstance().paramValid()) {

                            // Cancelling the local timer stops later runs, but restoreTimer keeps
                            // its value until onPause, so a second onResume without a pause does
                            // not start a new poll.
                            timer.cancel();
                            MiniAppInfoApi.getMiniAppInfo(insideAppId).subscribe(miniAppInfoResponse -> {
                                MiniAppInfoModel miniAppInfoModel = miniAppInfoResponse.getDatas();
                                // The restore path usually has no config yet, so one is created
                                // with the "other" launch scene before the fetched fid, name and
                                // logo are copied in.
                                if (launchConfig == null) {
                                    launchConfig = new MALaunchConfig(MALaunchConfig.LaunchScene.other);
                                }
                                launchConfig.setFid(miniAppInfoModel.fid);
                                launchConfig.setAppName(miniAppInfoModel.name);
                                launchConfig.setLogoFid(miniAppInfoModel.logoFid);
                                mPrePresenter.openMAForCheckUpdate(insideAppId, launchConfig.getAppName());
                            }, throwable -> {
                                LogFactory.e(TAG, "小程序" + throwable.toString());
                                // The error callback may run off the UI thread; showError switches
                                // to it itself.
                                showError(throwable.getMessage());
                            });
                        }
                    }
                }, 0, 2000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops polling while the screen is hidden; setting the field to null lets
        // the next onResume start a new poll if the id is still unresolved.
        if (restoreTimer != null) {
            restoreTimer.cancel();
            restoreTimer = null;
        }
    }

    /**
     * Each subclass returns a fixed slot number from 0 to 4; it picks the service to stop, the
     * restore key and the MiniAppActivity class to start.
     */
    @Override
    public abstract int getProcessIndex();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void realOpenMiniApp(MiniAppInfoModel maInfo, long delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the loading view and hides the root container that showError fills, so a
                // retry after an error returns to the loading state.
                findViewById(R.id.loading_content).setVisibility(View.VISIBLE);
                findViewById(R.id.root).setVisibility(View.GONE);
                if (maInfo != null) {
                    launchConfig.setAppName(maInfo.name);
                    launchConfig.setLogoFid(maInfo.logoFid);
                    updateView();
                }
                // Delay minus the time since onResume: with a 1000 ms target and 300 ms already
                // gone the post waits 700 ms; if more than the target has gone, the negative value
                // is treated as zero and the hand-off runs at once.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("inside_app_id", insideAppId);
                        intent.putExtra("miniApp_route", onShowRoute);
                        intent.putExtra("launch_config", launchConfig);
                        // The four animation ids travel as extras for the started activity to use,
                        // while overridePendingTransition(0, 0) below stops the system transition
                        // for this switch.
                        intent.putExtra("start_enterAnim", R.anim.qh_anim_bottom_in);
                        intent.putExtra("start_exitAnim", R.anim.qh_anim_bottom_silent);
                        intent.putExtra("finish_enterAnim", R.anim.qh_anim_bottom_silent);
                        intent.putExtra("finish_exitAnim", R.anim.qh_anim_bottom_out);
                        // The target is the nested MiniAppActivity class with the same index, so
                        // the splash and the mini app share one process slot.
                        intent.setClassName(getApplicationContext(), "com.qihoo.miniapp.ui.activity.MiniAppActivity$MiniApp" + getProcessIndex());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        // Called through super so the superclass finish runs directly, after the
                        // new activity has been started.
                        MiniAppPreActivity.super.finish();
                    }
                }, delay - (System.currentTimeMillis() - startTime));
            }
        });
    }

    /**
     * May be called from the Timer thread or a network callback, so all view work is posted to the
     * UI thread.
     */
    @Override
    public void showError(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loading_content).setVisibility(View.GONE);
                findViewById(R.id.root).setVisibility(View.VISIBLE);
                LoadingErrorFragment loadingErrorFragment = new LoadingErrorFragment(errorMessage);
                // commitAllowingStateLoss avoids an IllegalStateException if the error arrives
                // after the activity state has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.root, loadingErrorFragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Each subclass is a separate activity class, so each slot can be declared on its own, and the
     * index it returns ties it to one service and one MiniAppActivity.
     */
    public static class MiniAppPre0 extends MiniAppPreActivity {
        @Override
        public int getProcessIndex() {
            return 0;
        }
    }

    public static class MiniAppPre1 extends MiniAppPreActivity {
        @Override
        public int getProcessIndex() {
            return 1;
        }
    }

    public static class MiniAppPre2 extends MiniAppPreActivity {
        @Override
        public int getProcessIndex() {
            return 2;
        }
    }

    public static class MiniAppPre3 extends MiniAppPreActivity {
        @Override
        public int getProcessIndex() {
            return 3;
        }
    }

    public static class MiniAppPre4 extends MiniAppPreActivity {
        @Override
        public int getProcessIndex() {
            return 4;
        }
    }
}
