package app.lib.plugin.application;

import android.app.Application;

/**
 * 插件入口（各插件的 ApplicationLogic）的基类。PluginInitializer 创建插件入口、
 * 交给它宿主 Application 后调用 onCreate。
 */
public class PluginApplication2 {
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void onCreate() {
    }
}
