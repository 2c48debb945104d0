package com.quaralia.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.core.application.FrmApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用页面管理：按打开顺序记录 Activity，跟踪前后台切换，提供退出应用和登出入口。
 * 由 Application 调用 register 注册生命周期回调。
 */
public class EpointAppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * 前后台状态监听，按需覆写
     */
    public interface AppStateListener {
        /** 应用回到前台；firstLaunch 为进程内第一次进入前台 */
        default void onFront(@Nullable Activity activity, boolean firstLaunch) {
        }

        /** 应用退到后台 */
        default void onBack() {
        }

        /** 前后台状态变化 */
        default void onStateChanged(@Nullable Activity activity, boolean isForeground) {
        }

        /** 页面已全部关闭 */
        default void onStateCleared() {
        }
    }

    /**
     * 登出动作
     */
    public interface OnLogoutListener {
        void onLogout();
    }

    private static final EpointAppManager INSTANCE = new EpointAppManager();

    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<AppStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private AppStateListener appStateListener;
    private OnLogoutListener logoutListener;
    private Activity currentActivity;
    private int startedCount;
    private int configChangingCount;
    private boolean launched;
    private boolean appExited;
    private boolean registered;

    public static EpointAppManager getInstance() {
        return INSTANCE;
    }

    /** 新的进程周期：清空页面记录和状态 */
    public void init() {
        activities.clear();
        currentActivity = null;
        startedCount = 0;
        configChangingCount = 0;
        launched = false;
        appExited = false;
    }

    public synchronized void register(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setAppStateListener(AppStateListener listener) {
        appStateListener = listener;
    }

    public void addStateListener(AppStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void setLogoutAction(OnLogoutListener listener) {
        setOnLogoutListener(listener);
    }

    private List<AppStateListener> allListeners() {
        List<AppStateListener> all = new ArrayList<>();
        if (appStateListener != null) {
            all.add(appStateListener);
        }
        all.addAll(stateListeners);
        return all;
    }

    /** 当前处于前台（最近 resume）的页面，没有时为栈顶页面 */
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : getTopActivity();
    }

    @Nullable
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 当前页面，没有页面时为应用 Context */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : FrmApplication.instance;
    }

    public List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivities() {
        return getActivityList();
    }

    public List<Activity> getActivityStack() {
        return getActivityList();
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public boolean isOnlyActivity() {
        return activities.size() <= 1;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppForeground() {
        return isForeground();
    }

    public boolean isAppExited() {
        return appExited;
    }

    public void setAppExited(boolean exited) {
        appExited = exited;
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 关闭全部页面并结束进程 */
    public void exitApp() {
        appExited = true;
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void quit() {
        exitApp();
    }

    /** 执行 Application 设置的登出动作 */
    public void logout() {
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /** 登录失效后重新登录：与登出相同，回到登录页 */
    public void relogin() {
        logout();
    }

    public void reLogin() {
        relogin();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        appExited = false;
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (configChangingCount > 0) {
            configChangingCount--;
            return;
        }
        startedCount++;
        if (startedCount == 1) {
            boolean firstLaunch = !launched;
            launched = true;
            for (AppStateListener listener : allListeners()) {
                listener.onFront(activity, firstLaunch);
                listener.onStateChanged(activity, true);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity.isChangingConfigurations()) {
            configChangingCount++;
            return;
        }
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (AppStateListener listener : allListeners()) {
                    listener.onBack();
                    listener.onStateChanged(activity, false);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (activities.isEmpty() && !activity.isChangingConfigurations()) {
            for (AppStateListener listener : allListeners()) {
                listener.onStateCleared();
            }
        }
    }
}
