package com.quaralia.baidumap.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * The location plugin's entry: registers its provider, which the workbench's one-click attendance,
 * the robot search and the applet APIs reach as "baidumap.provider.location".
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "baidumap";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new BaiduMapProvider());
    }
}
