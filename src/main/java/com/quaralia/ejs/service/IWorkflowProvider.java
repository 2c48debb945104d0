package com.quaralia.ejs.service;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.Nullable;

/**
 * Told when the workflow applet's package has been updated in the background (the workflow page
 * then reloads), or when the update failed.
 */
public interface IWorkflowProvider extends AppService {

    void onWorkflowUpdated();

    void onWorkflowUpdatedFail(@Nullable String msg);
}
