/*
 * When the plugin application is created, registers an ActionRegistry with the Router under the
 * plugin name "calendarcontact" and the key "provider".
 */
package com.quaralia.dzt.widget.calendarcontact;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;
import app.pim.ActionRegistry;

public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "calendarcontact";

    @Override
    public void onCreate() {
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ActionRegistry());
    }

}
