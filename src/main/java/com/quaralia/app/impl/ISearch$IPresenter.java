/*
 * Presenter contract for the search screen: lifecycle, hint text resource, event handling,
 * starting a search and handling result clicks.
 */
package com.quaralia.app.impl;

import app.event.AppEvent;

/**
 * Contract for Search.
 */
public interface ISearch$IPresenter {

    void start();

    int getSearchHintResId();

    void onDestroy();

    void onReceiveMsg(AppEvent event);

    void startSearch(String searchText);

    void onItemClick(int searchCategory, String searchKey, int tabShow);
}
