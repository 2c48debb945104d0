package com.quaralia.plugin.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.quaralia.core.application.FrmApplication;

import app.plugin.PluginInitializer;

/**
 * 带插件的 Application：主进程在用户同意隐私协议后由启动页调用 initComponents 初始化插件，
 * 子进程在 initSubProcess 中初始化。
 */
public class PluginApplication extends FrmApplication {

    /** 当前进程是否为主进程（进程名等于包名） */
    public boolean isMainProcess() {
        return getPackageName().equals(currentProcessName());
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    /** 定制工程登记额外的插件入口（ApplicationLogic 类名） */
    public void registerApplicationLogics(String[] classNames) {
        PluginInitializer.register(classNames);
    }

    /** 初始化插件组件 */
    public void initComponents() {
        PluginInitializer.initialize(this);
    }

    public void initSubProcess() {
        PluginInitializer.initialize(this);
    }
}
