/*
 * Application base class that keeps one static instance, pins the font scale of its resources to
 * the default, and forwards activity and foreground queries to EpointAppManager. onCreate
 * registers the instance, and getInstance throws until that has happened. getResources resets the
 * configuration whenever the font scale is not 1, and onConfigurationChanged calls it so that the
 * reset also runs when the system font size changes.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.quaralia.core.util.EpointAppManager;

public class FrmApplication extends MultiDexApplication {
    public static FrmApplication instance;

    /**
     * 获取实例
     */
    @Deprecated
    public static synchronized FrmApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application未初始化");
        }

        return instance;
    }

    /**
     * Only the first instance is stored; later calls are ignored, so the static reference never
     * changes once it is set.
     */
    public static synchronized void setInstance(FrmApplication frmApplication) {
        if (instance == null) {
            instance = frmApplication;
        }
    }

    /**
     * 获取当前Activity，需要判空
     */
    @Deprecated
    @Nullable
    public Activity getCurrentActivity() {
        return EpointAppManager.getInstance().getCurrentActivity();
    }

    @Deprecated
    public Activity getTopActivity() {
        return EpointAppManager.getInstance().getTopActivity();
    }

    /**
     * 应用是否在前台
     */
    public boolean isAppForeground() {
        return EpointAppManager.getInstance().isAppForeground();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 防止字体修改不适配问题
        if (resources.getConfiguration().fontScale != 1) {
            // setToDefaults resets every configuration field, not only fontScale, so for example a
            // scale of 1.3 is written back as 1 together with default values for the other fields.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrmApplication.setInstance(this);
    }

    /**
     * 登录失效时退出登录：执行 EpointAppManager 设置的登出动作（回到登录页）
     */
    public void quitLogin(Activity activity) {
        EpointAppManager.getInstance().logout();
    }

    @Deprecated
    public void releaseResources() {
    }
}
