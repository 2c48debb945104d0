/*
 * Keeps the page lifecycle of mini-app activities in one process-wide instance, driven by
 * lifecycle calls forwarded to it, and reports changes to a host-process service. Created
 * activities that carry a launch config and an inside app id are pushed onto the page stack
 * manager. Per-app counters of started and of created activities find the edges where an app's
 * first page comes to the front, its last page leaves it, or its last page is destroyed. Each such
 * edge sends an integer event code through handleEvent, which does nothing until the service
 * connection has set hpsRemoteImp. onActivityStarted binds that service on the first start, and
 * the counters and flags are plain HashMaps with no locking.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.miniapp.aidl.minipro.BinderHPSWrapper;
import com.qihoo.miniapp.aidl.minipro.MiniAppBinder;
import com.qihoo.miniapp.model.LRUSet;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.qdas.MiniAppTrackerManager;
import com.qihoo.miniapp.service.HostProcessService;
import com.qihoo.miniapp.ui.activity.MABaseActivity;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.HashMap;

/**
 * 页面生命周期相关兼容及管控
 */
public class MiniAppPageManager {

    public static final String TAG = MiniAppPageManager.class.getSimpleName();

    /**
     * Set by connectHostProcess before binding, then sent with the binder registration and with
     * every event; it is 0 until the first connect.
     */
    public int mProcessIndex;

    /**
     * Null until the service connects and again after it disconnects; handleEvent skips events
     * while it is null, and onActivityStarted binds again when it finds it null.
     */
    public BinderHPSWrapper hpsRemoteImp;

    /**
     * True from connectHostProcess until disconnectedHostProcess, so unbindService is called at
     * most once per bind; onServiceDisconnected does not clear it.
     */
    private boolean mHostBound;

    /**
     * Holder class: the JVM creates the single instance when getInstance first loads this class.
     */
    public static class MAPMBuilder {
        public static final MiniAppPageManager mapm = new MiniAppPageManager();
    }

    public static MiniAppPageManager getInstance() {
        return MAPMBuilder.mapm;
    }

    /**
     * Started-but-not-stopped MiniAppActivity count per inside app id; a move from 0 to 1 means
     * the app came to the front, and a move from 1 to 0 means it left.
     */
    public final HashMap<String, Integer> showOrHideCountMap = new HashMap<>();
    /**
     * Created-but-not-destroyed MiniAppActivity count per inside app id; reaching 0 unloads the
     * app.
     */
    public final HashMap<String, Integer> createOrDestroyCountMap = new HashMap<>();
    /**
     * Whether onShow has been sent since the last hide; a missing entry counts as not shown.
     */
    public final HashMap<String, Boolean> miniAppShowOrHide = new HashMap<>();

    /**
     * Inside app ids seen by created and resumed activities, held in an LRUSet built with 16. Its
     * list goes to the host on connect, its last entry feeds stopTrace, and a size of 1 starts the
     * timer in onActivityStopped.
     */
    public LRUSet<String> insideAppIds = new LRUSet<>(16);

    private MiniAppPageManager() {
    }


    /**
     * 宿主进程服务连接
     */
    public ServiceConnection hostConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            hpsRemoteImp = HostProcessService.wrapBinder(service);
            try {
                hpsRemoteImp.setMiniAppBinder(mProcessIndex, new MiniAppBinder(MAPageStackManager.getInstance()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //回调给主进程已经完成了绑定监听
            hpsRemoteImp.handleCompletedCallHost(getProcessIndex(), insideAppIds.toArrayList());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            hpsRemoteImp = null;
        }
    };

    public void connectHostProcess(Context context, int processIndex) {
        // Stored before bindService so the connection callback registers under this index.
        mProcessIndex = processIndex;
        mHostBound = true;
        context.bindService(new Intent(context, HostProcessService.class), hostConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnectedHostProcess(Context context) {
        // Unbinds only while a bind request is registered.
        if (mHostBound) {
            mHostBound = false;
            context.unbindService(hostConnection);
        }
    }

    /**
     * 引发宿主的进程事件
     */
    private void handleEvent(int event, int processIndex, String appId, String message) {
        if (hpsRemoteImp != null) {
            try {
                hpsRemoteImp.handleEvent(event, processIndex, appId, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将对应的数量加1保存
     */
    public void autoIncrementMapCountValue(HashMap<String, Integer> countMap, String appId) {
        int eventCount = getMapCountValue(countMap, appId);
        eventCount = eventCount + 1;
        countMap.put(appId, eventCount);
    }

    /**
     * 将对应的数量减1保存
     */
    public void autoDecrementMapCountValue(HashMap<String, Integer> countMap, String appId) {
        int eventCount = getMapCountValue(countMap, appId);
        eventCount = eventCount - 1;
        countMap.put(appId, eventCount);
    }

    /**
     * 获取对应的数量，不存在时为0
     */
    public int getMapCountValue(HashMap<String, Integer> countMap, String appId) {
        Integer count = countMap.get(appId);
        return count == null ? 0 : count;
    }

    /**
     * 校验启动参数，无效时销毁小程序进程
     */
    private boolean verifyLaunchParams(String insideAppId, MALaunchConfig config) {
        if (TextUtils.isEmpty(insideAppId)||config == null) {
            MAPageStackManager.getInstance().destroyMiniAppProcess(true);
            return false;
        }
        return true;
    }

    public void assignMiniAppRemoved(String insideAppId) {
        handleEvent(5, mProcessIndex, insideAppId, null);
    }

    /**
     * Sends code 4 with the message and an empty app id, then destroys the process, so the host
     * gets the error first.
     */
    public void showError(String msg) {
        handleEvent(4, mProcessIndex, "", msg);
        MAPageStackManager.getInstance().destroyMiniAppProcess(true);
    }

    public void navigateToMiniProgram(String insideAppId) {
        handleEvent(6, mProcessIndex, insideAppId, null);
    }

    /**
     * Stops tracing the most recently recorded inside app id; the host hears code 3 only when
     * isFinishHostProcess is true.
     */
    public void destroyedMiniApp(boolean isFinishHostProcess) {
        MiniAppTrackerManager.getInstance().stopTrace(insideAppIds.getLast());
        if (isFinishHostProcess){
            handleEvent(3, mProcessIndex, "", null);
        }
    }

    /**
     * Sends code 0, then System.exit(0) ends this process, so nothing the caller does after this
     * call runs.
     */
    public void maTaskRemoved() {
        handleEvent(0, mProcessIndex, "", null);
        System.exit(0);
    }

    public LRUSet<String> getInsideAppIds() {
        return insideAppIds;
    }

    @SuppressLint("DefaultLocale")
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        LogFactory.e(TAG, String.format("------>onActivityCreated : activityName : %s ; taskId : %d ; processId : %d ；" +
                        " processIndex : %d", activity.getLocalClassName(), activity.getTaskId(),
                android.os.Process.myPid(), mProcessIndex));
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                MALaunchConfig launchConfig = extra.getParcelable("launch_config");
                String insideAppId = extra.getString("inside_app_id");
                if (!verifyLaunchParams(insideAppId, launchConfig)) {
                    activity.finish();
                    return;
                }
                insideAppIds.add(insideAppId);

                if (!(activity instanceof MiniAppActivity)) {
                    return;
                }
                autoIncrementMapCountValue(createOrDestroyCountMap, insideAppId);
                // Page entry built from the launch config plus the miniApp_route extra, which is
                // the page's url.
                PageObjectInfo pageObjectInfo = new PageObjectInfo();
                pageObjectInfo.activity = (MiniAppActivity) activity;
                pageObjectInfo.appId = insideAppId;
                pageObjectInfo.appName = launchConfig.getAppName();
                pageObjectInfo.logoFidOrUrl = launchConfig.getLogoFid();
                pageObjectInfo.url = extra.getString("miniApp_route");
                pageObjectInfo.fid = launchConfig.getFid();
                MAPageStackManager.getInstance().pushStack(pageObjectInfo);
            }
        }
    }

    /**
     * Extras are read again on each resume so the stack's app info follows the current intent.
     * isMiniAppShow is evaluated first, so its flag is set even when the relaunch marker alone
     * would have triggered onShow.
     */
    public void onActivityResumed(@NonNull Activity activity) {
        LogFactory.e(TAG, "------>onActivityResumed");
        if (!(activity instanceof MiniAppActivity)) {
            return;
        }
        Intent intent = activity.getIntent();
        MALaunchConfig launchConfig = intent.getParcelableExtra("launch_config");
        String insideAppId = intent.getStringExtra("inside_app_id");
        insideAppIds.add(insideAppId);
        MAPageStackManager.getInstance().updateAllActivityMAInfo(insideAppId, launchConfig);
        if (isMiniAppShow(insideAppId) || TextUtils.equals("mini_app_relaunch", intent.getStringExtra("inside_call"))) {
            MiniAppLifeCycleManager.invokeOnShow(MARouterManager.getInstance().getHideWebViewByAppId(insideAppId));
        }
    }

    /**
     * Test-and-set: returns true and marks the app shown when the flag is missing or false, and
     * returns false when it is already true. After onActivityStopped stores false, the next resume
     * returns true once and later resumes return false.
     */
    public boolean isMiniAppShow(String insideAppId) {
        if (miniAppShowOrHide.get(insideAppId) == null || !miniAppShowOrHide.get(insideAppId)) {
            miniAppShowOrHide.put(insideAppId, true);
            return true;
        }
        return false;
    }

    /**
     * When the last MiniAppActivity of an app is destroyed (count 1 to 0), onUnload fires and the
     * id leaves insideAppIds at once. The hidden web view is removed 100 ms later by a Handler
     * tied to the calling thread's Looper.
     */
    public void onActivityDestroyed(@NonNull Activity activity) {
        LogFactory.e(TAG, String.format("------>onActivityDestroyed : activityName : %s ; taskId : %d ; processId : %d", activity.getLocalClassName(),
                activity.getTaskId(), android.os.Process.myPid()));
        if (!(activity instanceof MiniAppActivity)) return;
        String insideAppId = activity.getIntent().getStringExtra("inside_app_id");
        autoDecrementMapCountValue(createOrDestroyCountMap, insideAppId);
        if (getMapCountValue(createOrDestroyCountMap, insideAppId) == 0) {
            MiniAppLifeCycleManager.invokeOnUnload(MARouterManager.getInstance().getHideWebViewByAppId(insideAppId));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MARouterManager.removeHideWebViewByAppId(insideAppId);
                }
            }, 100);
            insideAppIds.remove(insideAppId);
        }
    }

    /**
     * Active means at least one of the app's activities is started and not yet stopped.
     */
    public boolean checkMiniAppActiveById(String id) {
        return MiniAppPageManager.getInstance().getMapCountValue(showOrHideCountMap, id) > 0;
    }

    public int getProcessIndex() {
        return mProcessIndex;
    }

    public void onActivityPaused(@NonNull Activity activity) {
        LogFactory.e(TAG, "------>onActivityPaused");
    }

    /**
     * Every activity passed here must be an MABaseActivity, because of the cast used for the first
     * bind. The count is checked before it is incremented, so only the first started page sends
     * event 1 and cancels the timer. With two pages of one app, the first start moves the count
     * from 0 to 1 and sends the event, while the second moves it from 1 to 2 and sends nothing.
     */
    public void onActivityStarted(@NonNull Activity activity) {
        LogFactory.e(TAG, "------>onActivityStarted");
        if (hpsRemoteImp == null) {
            connectHostProcess(activity.getApplicationContext(), ((MABaseActivity) activity).getProcessIndex());
        }
        if (!(activity instanceof MiniAppActivity)) return;
        String insideAppId = activity.getIntent().getStringExtra("inside_app_id");
        if (getMapCountValue(showOrHideCountMap, insideAppId) == 0) {
            LogFactory.e(TAG, "------>小程序到前台");
            handleEvent(1, mProcessIndex, insideAppId, null);
            MAPageStackManager.getInstance().cancelTimer();
        }
        autoIncrementMapCountValue(showOrHideCountMap, insideAppId);
    }

    /**
     * The count is decremented before it is checked, so only the last stopped page sends event 2.
     * That page also clears the shown flag, so the next resume shows again, and fires onHide. When
     * one inside id is tracked it starts the page stack timer, which the next first start cancels.
     */
    public void onActivityStopped(@NonNull Activity activity) {
        LogFactory.e(TAG, "------>onActivityStopped");
        if (!(activity instanceof MiniAppActivity)) return;
        String insideAppId = activity.getIntent().getStringExtra("inside_app_id");
        autoDecrementMapCountValue(showOrHideCountMap, insideAppId);
        if (getMapCountValue(showOrHideCountMap, insideAppId) == 0) {
            handleEvent(2, mProcessIndex, insideAppId, null);
            miniAppShowOrHide.put(insideAppId, false);
            MiniAppLifeCycleManager.invokeOnHide(MARouterManager.getInstance().getHideWebViewByAppId(insideAppId));
            if (insideAppIds.size() == 1) {
                MAPageStackManager.getInstance().createAndStartTimer();
            }
        }
    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        LogFactory.e(TAG, "------>onActivitySaveInstanceState");
    }
}
