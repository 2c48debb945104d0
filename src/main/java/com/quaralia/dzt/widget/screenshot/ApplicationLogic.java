/*
 * Plugin application that, once created, registers a CustomProvider with the router under this
 * plugin's name and the key oacustomprovider.
 */
package com.quaralia.dzt.widget.screenshot;

import framework.base.module.feature.custom.CustomProvider;
import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "oacustomplugin";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "oacustomprovider", new CustomProvider());
    }
}
