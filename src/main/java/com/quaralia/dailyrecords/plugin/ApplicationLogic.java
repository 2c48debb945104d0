package com.quaralia.dailyrecords.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * The daily records' plugin entry: registers its provider, which the HTTP, operation and applet logs
 * reach as "dailyrecords.provider.localOperation".
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "dailyrecords";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new DailyRecordsProvider());
    }
}
