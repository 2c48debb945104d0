/*
 * Host-process side of the mini-app process pool, exposed to mini-app processes as an
 * HPServiceBinder. Each process registers its IMiniApp binder under a process index in the static
 * mMABinderPool. Calls from the host go through that binder, while events from the processes are
 * posted to the main thread and dispatched by event code. Launches work out the version type from
 * the inside app id, complete the MALaunchConfig, pick a process through MAProcessUtil and start
 * an activity class whose name ends in that process index. The binder pool and MAProcessUtil's
 * opened queues are kept in step: when a process is destroyed or its binder is found dead, both
 * are cleared.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.aidl.IMiniApp;
import com.qihoo.miniapp.aidl.hostpro.HPServiceBinder;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.model.MiniVerType;
import com.qihoo.miniapp.model.Pair;
import com.qihoo.miniapp.service.HostProcessService;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import com.qihoo.miniapp.utils.ContextHolder;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class HostProcessMAManager extends HPServiceBinder {

    public static final String TAG = HostProcessMAManager.class.getSimpleName();

    /**
     * Singleton created by init and returned by getInstance.
     */
    public static HostProcessMAManager mHpum;

    //处理binder的Map
    public static final HashMap<Integer, IMiniApp> mMABinderPool = new HashMap<>();

    /**
     * Holds the application context rather than the caller's context, so the singleton keeps no
     * Activity alive.
     */
    public final Context mContext;

    public final Handler mMainHandler;

    @SuppressLint("CheckResult")
    public HostProcessMAManager(Context context) {
        mContext = context.getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static HostProcessMAManager getInstance() {
        // Recreates the instance from ContextHolder when none exists yet, so callers need not call
        // init first.
        if (mHpum == null || mHpum.mContext == null) {
            init(ContextHolder.context.getApplicationContext());
        }
        return mHpum;
    }

    /**
     * The instance is created only once, but the restore broadcast is sent on every call,
     * including each lazy init from getInstance.
     */
    public static void init(Context context) {
        if (mHpum == null) {
            mHpum = new HostProcessMAManager(context);
        }
        context.sendBroadcast(new Intent("action_key_restore_broadcast"));
        LogFactory.e(TAG, "init -->");
    }

    /**
     * @param keepProcess 是否保留进程
     */
    public void removeMiniApp(int processIndex, boolean keepProcess) {
        IMiniApp service = mMABinderPool.get(processIndex);
        try {
            if (service != null) {
                service.destroyMiniAppProcess(keepProcess);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (!keepProcess) {
            mMABinderPool.remove(processIndex);
        }
    }

    @Override
    public void setMiniAppBinder(int processIndex, IMiniApp binder) {
        mMABinderPool.put(processIndex, binder);
    }

    @Override
    public void handleEvent(int eventType, int processIndex, String insideAppId, String message) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleEventToMain(eventType, processIndex, insideAppId, message);
            }
        });
    }

    @Override
    public void restoreMiniAppProcess(ArrayList<String> insideIdList, int processIndex) {
        LogFactory.e(TAG, "restoreMiniAppProcess -->" +
                String.format("insideAppId : %s; processIndex : %d ", insideIdList.toString(), processIndex));
        // Puts each id back into MAProcessUtil's queue at the given index; an empty list changes
        // nothing.
        for (String insideId : insideIdList) {
            MAProcessUtil.addToQueue(mContext, insideId, processIndex);
        }
    }

    private void handleEventToMain(int eventType, int processIndex, String insideAppId, String message) {

        LogFactory.e(TAG,
                "handleEventToMain --> " + String.format("eventType ： %d ;insideAppId : %s; processIndex : %d ; ",
                        eventType, insideAppId, processIndex));

        // Codes 0, 1 and 3 to 6 are handled; 2 and any other code fall to default and are ignored.
        switch (eventType) {
            //open new process
            case 0:
                MAProcessUtil.checkRunningMiniProcess(mContext);
                // A new process was opened, so the running processes are re-checked and a
                // pre-started process is requested with 2000 as the argument.
                MAProcessUtil.startPreProcess(mContext, 2000);
                break;

            //hot launch
            case 1:
                MAProcessUtil.addToQueue(mContext, insideAppId, processIndex);
                break;

            //destroy mini process
            case 3:
                // The binder and the queue entry go before a new pre-started process is requested,
                // so the dead index is no longer used.
                mMABinderPool.remove(processIndex);
                MAProcessUtil.removeFromOpenedQueues(processIndex);
                MAProcessUtil.startPreProcess(mContext, 2000);
                break;

            //open mini process failed
            case 4:
                // Shows the failure message from the process in a one-button alert; the button's
                // click handler does nothing.
                showAlertDialog(mContext, "初始化失败", message, "确定", new DialogFactory.OnButtonClick() {
                    @Override
                    public void onClick(DialogInterface dialog) {

                    }
                });
                break;
            case 5: {
                //destroy mini process
                int position = MAProcessUtil.findFromOpenedQueues(insideAppId);
                // Acts only when the queue records the app in the same process that sent the
                // event, so a report from another process leaves the entry alone.
                if (position == processIndex) {
                    MAProcessUtil.removeMAByAssignProcess(position, insideAppId);
                }
                break;
            }
            case 6: {
                //the same mini app is still opened in another process
                int position = MAProcessUtil.findFromOpenedQueues(insideAppId);
                // Example: the app is recorded at index 1 and process 2 reports it, so index 1
                // leaves the queue and process 1 is destroyed with keepProcess false, removing its
                // binder too.
                if (position > -1 && position != processIndex) {
                    MAProcessUtil.removeFromOpenedQueues(position);
                    removeMiniApp(position, false);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * @param processIndex   进程号（eg：Process1）
     * @param keepALiveTask  任务栈名称
     *                       手动清除任务栈
     */
    public void clearAllMiniAppPage(int processIndex, String keepALiveTask) {
        IMiniApp service = mMABinderPool.get(processIndex);
        try {
            if (service != null) {
                service.clearAllMiniAppPage(keepALiveTask);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param processIndex   进程号（eg：Process1）
     * @param retainTaskName 任务栈名称
     *                       回到首页保留当前运行的小程序 销毁多余的页面
     */
    public boolean retainAssignMiniAppPage(int processIndex, String retainTaskName) {
        IMiniApp service = mMABinderPool.get(processIndex);
        try {
            if (service != null) {
                service.retainMiniAppProcessPage(retainTaskName);
                return true;
            }
            return false;
        } catch (DeadObjectException e) {
            e.printStackTrace();

            //处理进程被杀死的情况
            mMABinderPool.remove(processIndex);
            MAProcessUtil.removeFromOpenedQueues(processIndex);
            MAProcessUtil.checkRunningMiniProcess(mContext);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param processIndex 进程号（eg：Process1）
     * @return 监视进程Binder的Link状态 能监听到进程死亡
     */
    public String monitorProcessBinderLinking(int processIndex) {
        IMiniApp service = mMABinderPool.get(processIndex);
        String binderConnectState = null;
        try {
            if (service != null) {
                binderConnectState = service.monitorBinderLinking();
            }
        } catch (DeadObjectException e) {
            e.printStackTrace();

            //处理进程被杀死的情况
            mMABinderPool.remove(processIndex);
            MAProcessUtil.removeFromOpenedQueues(processIndex);
            MAProcessUtil.checkRunningMiniProcess(mContext);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binderConnectState;
    }

    /**
     * 结束所有小程序进程
     */
    public void destroyAllMiniApp() {
        MAProcessUtil.finishAllMiniAppProcess(mContext);
    }

    /**
     *  销毁小程序
     */
    public void destroyMiniApp(String insideAppId) {
        int position = MAProcessUtil.findFromOpenedQueues(insideAppId);
        if (position < 0) {
            return;
        }
        if (MAProcessUtil.hadPreLaunchMiniAppProcess()) {
            removeMiniApp(position, false);
        } else {
            clearAllMiniAppPage(position, insideAppId);
        }
    }

    private void realLaunch(Context context, String appId, String routePath, MALaunchConfig launchConfig) {
        // The pair's key is the process index and its value is passed on as the cold-launch flag.
        Pair<Integer, Boolean> integerBooleanPair = MAProcessUtil.findUsableProcessWithHotOrColdLaunch(context, appId);
        getMiniAppActivityIntent(context, integerBooleanPair.getValue(), appId, routePath, launchConfig, integerBooleanPair.getKey());
    }

    @SuppressLint("CheckResult")
    private void completeLaunchConfig(Context context, String appId, String routePath, MALaunchConfig launchConfig) {
        if (!MiniAppUtil.verifyLaunchConfig(launchConfig)) {
            realLaunch(context, appId, routePath, launchConfig);
            return;
        }
        MiniAppInfoApi.getMiniAppInfo(appId)
                .subscribe(miniAppInfoResponse -> {
                    MiniAppInfoModel result = miniAppInfoResponse.getDatas();
                    launchConfig.setFid(TextUtils.isEmpty(launchConfig.getFid()) ? result.fid : launchConfig.getFid());
                    launchConfig.setAppName(TextUtils.isEmpty(launchConfig.getAppName()) ? result.name : launchConfig.getAppName());
                    launchConfig.setLogoFid(TextUtils.isEmpty(launchConfig.getLogoFid()) ? result.logoFid : launchConfig.getLogoFid());
                    realLaunch(context, appId, routePath, launchConfig);
                }, throwable -> {
                });
    }

    /**
     * query app icon & name
     */
    @SuppressLint("CheckResult")
    private void completeLaunchConfigFromLocal(Context context, String appId, String routePath, MALaunchConfig launchConfig) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("miniapp_info", Context.MODE_PRIVATE);
        String logoFid = sharedPreferences.getString("logo" + appId, "");
        String name = sharedPreferences.getString("name" + appId, "");

        if (TextUtils.isEmpty(logoFid) || TextUtils.isEmpty(name)) {
            launchConfig.setAppName(null);
            launchConfig.setLogoFid(null);
        } else {
            launchConfig.setAppName(name);
            launchConfig.setLogoFid(logoFid);
        }
        completeLaunchConfig(context, appId, routePath, launchConfig);

        MiniAppInfoApi.getMiniAppInfo(appId)
                .subscribe(miniAppInfoResponse -> {
                    MiniAppInfoModel result = miniAppInfoResponse.getDatas();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("logo" + appId, result.logoFid);
                    editor.putString("name" + appId, result.name);
                    editor.commit();
                }, throwable -> {
                });

    }

    @SuppressLint("CheckResult")
    public void launchFromWay(final Context context, final String appId, final String routePath, final MALaunchConfig launchConfig) {
        LogFactory.d("launch", "appId:" + appId + " route:" + routePath);
        HostProcessService.startHostService(context);
        final String miniVerType = MiniAppUtil.parseMiniVerTypeFromInside(appId);
        try {
            switch (MiniVerType.valueOf(miniVerType)) {
                case release:
                    completeLaunchConfigFromLocal(context, appId, routePath, launchConfig);
                    break;
                case trial:
                    // Trial builds always take fid, name and logo from a fresh fetch, overwriting
                    // what the caller passed.
                    MiniAppInfoApi.getMiniAppInfo(appId)
                            .subscribe(miniAppInfoResponse -> {
                                MiniAppInfoModel result = miniAppInfoResponse.getDatas();
                                launchConfig.setFid(result.fid);
                                launchConfig.setAppName(result.name);
                                launchConfig.setLogoFid(result.logoFid);
                                MiniAppDownloadManager downloader = MiniAppDownloadManager.getInstance();

                                java.io.File path = downloader.getMiniAppPkgPath(appId);
                                String currFid = downloader.readAppProfile(path, "profile_latest_version");
                                // When the fetched fid differs from the package's latest-version
                                // profile, the stored package is deleted. If the app is already
                                // open in a process, it is cold-launched there directly, skipping
                                // completeLaunchConfig.
                                if (!TextUtils.equals(currFid, launchConfig.getFid())) {
                                    downloader.deleteAllFiles(path);
                                    MAProcessUtil.checkRunningMiniProcess(context);
                                    int processIndex = MAProcessUtil.findFromOpenedQueues(appId);
                                    if (processIndex > -1) {
                                        getMiniAppActivityIntent(context, true, appId, routePath, launchConfig, processIndex);
                                        return;
                                    }
                                }
                                completeLaunchConfig(context, appId, routePath, launchConfig);
                            }, throwable -> {
                            });
                    break;
                case develop:
                    MiniAppDevelopManager.getInstance()
                            .initDevelopEnvironmentForHost(context, pageConfig -> {
                                final String insideAppId = MAPageConfigManager.initDevPageConfig(pageConfig).appId;
                                // Develop builds launch under an inside id built from the dev page
                                // config's appId with the develop type name.
                                completeLaunchConfig(context, MiniAppUtil.generateInsideAppId(insideAppId, MiniVerType.develop.name()), routePath, launchConfig);
                            });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting from a non-Activity context such as the application context needs
     * FLAG_ACTIVITY_NEW_TASK. The activity class is chosen by cold or hot launch and suffixed with
     * the process index: a cold launch at index 2 targets MiniAppPreActivity$MiniAppPre2.
     */
    private void getMiniAppActivityIntent(Context context,
                                          boolean isColdLaunch,
                                          final String insideAppId,
                                          final String routePath,
                                          MALaunchConfig launchConfig,
                                          int processIndex) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //SingleTop + ClearTop

        intent.putExtra("cold_launch", isColdLaunch);
        intent.putExtra("inside_app_id", insideAppId);
        intent.putExtra("miniApp_route", routePath);
        intent.putExtra("launch_config", launchConfig);
        intent.putExtra("start_enterAnim", R.anim.qh_anim_bottom_in);
        intent.putExtra("start_exitAnim", R.anim.qh_anim_bottom_silent);
        intent.putExtra("finish_enterAnim", R.anim.qh_anim_bottom_silent);
        intent.putExtra("finish_exitAnim", R.anim.qh_anim_bottom_out);

        String className = isColdLaunch
                ? "com.qihoo.miniapp.ui.activity.MiniAppPreActivity$MiniAppPre"
                : "com.qihoo.miniapp.ui.activity.MiniAppActivity$MiniApp";
        className = className + processIndex;
        intent.setClassName(context, className);
        context.startActivity(intent);
    }

    /**
     * Passes null as the cancel text and cancel click, giving a single-button dialog. It is
     * cancelable, and its empty cancel listener means dismissal has no further effect.
     */
    private void showAlertDialog(Context context, String title, String content, String confirmText, DialogFactory.OnButtonClick clickListener) {
        Dialog dialog = DialogFactory.buildAlertDialog(context, title, content, confirmText, null, clickListener, null, true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }
}
