/*
 * Registers a ContactProvider with the router under the plugin name "contact" and the key
 * "provider" once the plugin application is created.
 */
package com.quaralia.contact.plugin;

import app.contact.provider.ContactProvider;
import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

/**
 * Contact module initialization class
 */
public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "contact";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ContactProvider());
    }
}
