/*
 * Registers workflow providers with the router when the workflow plugin starts, under two names in
 * one plugin namespace.
 */
package com.quaralia.workflow.plugin;

import app.lib.plugin.application.PluginApplication2;
import app.router2.Router;
import com.platform.workflow.provider.WorkflowProvider;

public class ApplicationLogic extends PluginApplication2 {
    public String pluginName = "workflow";

    @Override
    public void onCreate() {
        super.onCreate();
        // Each name gets its own WorkflowProvider instance.
        Router.getInstance().registerProvider(pluginName, "workflow", new WorkflowProvider());
        Router.getInstance().registerProvider(pluginName, "provider", new WorkflowProvider());
    }
}
