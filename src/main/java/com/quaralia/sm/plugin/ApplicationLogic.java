package com.quaralia.sm.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * The national-cipher (SM) module's plugin entry: registers its provider, which the callers reach
 * as "sm.provider.operation".
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "sm";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new SMProvider());
    }
}
