package com.quaralia.ejs.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * The H5 (EJS) module's plugin entry: registers its provider, which the pages reach as
 * "ejs.provider.openNewPage".
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "ejs";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new EJSProvider());
    }
}
