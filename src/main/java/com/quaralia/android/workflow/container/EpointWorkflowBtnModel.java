package com.quaralia.android.workflow.container;

/**
 * One bottom button of the workflow page: its name and icon address (empty for none). The page
 * gets it back, as JSON, in addOperateBtnEventListener when the button is tapped.
 */
public class EpointWorkflowBtnModel {
    public String operationname = "";
    public String icon = "";
}
