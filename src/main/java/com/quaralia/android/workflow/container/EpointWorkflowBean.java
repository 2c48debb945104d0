package com.quaralia.android.workflow.container;

/**
 * The workflow page's layout, as the page hands it to EpointWorkflowActivity.initData (the
 * "epointtodo.refreshView" call): ";"-separated tabs (tabTitles, views "1" for an H5 page, urls),
 * the bottom buttons (bottomBtns, a JSON array of EpointWorkflowBtnModel) and the tab styling.
 */
public class EpointWorkflowBean {
    public String title;
    public String rightTitle;
    public String tabTitles;
    public String views;
    public String urls;
    public String showTab;
    public String isAllowScroll;
    public String isEditBtn;
    public String bottomBtns;
    public String bottomBtnsMaxSize;
    public String tabBgColor;
    public String titleColor;
    public String titleSelectColor;
    public String tabFontSize;
    public String tabSelectedFontSize;
    public String tabSelectedFontBold;
    public String linePadding;
    public String lineHeight;
    public String lineColor;
    public String zwFilePath;
    public String qpFilePath;
    public String qpmode;
}
