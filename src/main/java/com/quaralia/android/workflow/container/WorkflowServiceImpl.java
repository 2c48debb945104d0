/*
 * Bridges workflow-provider callbacks onto the app's default EventBus. A successful update posts
 * an AppEvent carrying code 0x200, which subscribers can match against ON_WORKFLOW_UPDATED; a
 * failed update is ignored.
 */
package com.quaralia.android.workflow.container;

import com.quaralia.ejs.service.IWorkflowProvider;

import app.event.AppEvent;

import org.jetbrains.annotations.Nullable;

import org.greenrobot.eventbus.EventBus;

public class WorkflowServiceImpl implements IWorkflowProvider {

    /**
     * Event code that subscribers compare with the code carried by the posted AppEvent.
     */
    public static final int ON_WORKFLOW_UPDATED = 0x200;
    public static final String TAG = "WorkflowServiceImpl";

    @Override
    public void onWorkflowUpdated() {
        EventBus.getDefault().post(new AppEvent(ON_WORKFLOW_UPDATED));
    }

    @Override
    public void onWorkflowUpdatedFail(@Nullable String msg) {
    }

}
