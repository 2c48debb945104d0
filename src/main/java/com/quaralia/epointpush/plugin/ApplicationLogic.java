/*
 * Plugin entry point for "epointpush". When the plugin application is created, it initializes the
 * push library with the host application. It then registers a PushServiceProvider with the router
 * under this plugin's name and the key "provider".
 */
package com.quaralia.epointpush.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;
import app.lib.push.core.AppInitializer;
import app.lib.push.provider.PushServiceProvider;

public class ApplicationLogic extends PluginApplication2 {
    public String pluginName ="epointpush";
    public ApplicationLogic() {
        super();
    }
    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.init(mApplication);

        Router.getInstance().registerProvider(pluginName,"provider",new PushServiceProvider());

    }

}
