package com.quaralia.app.impl;

/**
 * Presenter of the app's status page (InitStatusActivity): requests the start params again and opens the login
 * when they come.
 */
public interface InitStatus$IPresenter {

    void start();

    /** A failed request is tried again until it succeeds. */
    void refresh();

    void requestConfig();

    void onDestroy();
}
