package com.quaralia.valvirio.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * The host module's plugin entry: registers the host's component provider, which the other
 * plugins reach as "valvirio.provider.*".
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "valvirio";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new WplProvider());
    }
}
