/*
 * On plugin start-up, registers an ArcfaceProvider with the router under the plugin name "arcface"
 * and the key "provider".
 */
package com.quaralia.arcface.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

public class ApplicationLogic extends PluginApplication2{
    public String pluginName = "arcface";

    @Override
    public void onCreate(){
        super.onCreate();
        Router.getInstance().registerProvider(pluginName, "provider", new ArcfaceProvider());
    }
}
