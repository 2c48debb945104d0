package com.quaralia.app.impl;


/**
 * Contract of the LoginDeviceCode page: what its view asks of the presenter (LoginDeviceCodePresenter).
 */
public interface ILoginDeviceCode {

    interface IPresenter {

        void addReliableDevice(String code);

        void start();
    }
}
