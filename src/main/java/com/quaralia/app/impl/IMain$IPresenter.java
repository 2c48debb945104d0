/*
 * Contract for the main screen. It covers tabs and page fragments, the selected tab guid, event
 * handling, password and user checks, app update and login id checks, quick start, tips and
 * teardown.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.TabsBean;

import app.home.contract.TabsModel;
import app.event.AppEvent;

import java.util.List;

public interface IMain$IPresenter {

    void start();

    void appHotStart();

    void checkModifyInitPwd();

    void getAppQuickStart();

    void checkUser();

    TabsModel getMainModel();

    void setSelectTabGuid(String guid);

    void onDestroy();

    void onReceiveMsg(AppEvent event);

    List<TabsBean> getTabsBean();

    void showTipDialog();

    TabsBean getMainPage(int index);

    void setPageList(List<TabsBean> data);

    void showPageFragment();


    void checkUpdateApp();

    void checkLoginId();

}
