package com.quaralia.app.impl;


/**
 * Contract of the MainStatus page: what its view asks of the presenter (MainStatusPresenter).
 */
public interface IMainStatus {

    interface IPresenter {

        void start();

        void refreshData();
    }
}
