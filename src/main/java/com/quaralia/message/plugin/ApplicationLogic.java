/*
 * Plugin entry point for "message". When the plugin application is created, it registers a
 * MessageProvider with the router under the plugin name and the key "provider".
 */
package com.quaralia.message.plugin;

import app.lib.message.provider.MessageProvider;
import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;

public class ApplicationLogic extends PluginApplication2 {
        public String pluginName ="message";
        public ApplicationLogic() {
            super();
        }
        @Override
        public void onCreate() {
            super.onCreate();


            Router.getInstance().registerProvider(pluginName,"provider",new MessageProvider());

        }

    }
