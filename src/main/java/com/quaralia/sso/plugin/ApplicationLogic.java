package com.quaralia.sso.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * SSO component initialization: registers its provider, so "sso.provider.serverOperation" and
 * "sso.provider.localOperation" reach it.
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "sso";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new SsoProvider());
    }
}
