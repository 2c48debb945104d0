package com.platform.workflow.provider;

import app.router.ActionProvider2;

/**
 * The workflow plugin's component provider, which its ApplicationLogic registers under
 * "workflow.workflow" and "workflow.provider". No caller in the app routes an action to the
 * workflow plugin: the workflow forms open in EpointWorkflowActivity, so it registers none.
 */
public class WorkflowProvider extends ActionProvider2 {

    @Override
    public void registerActions() {
    }
}
