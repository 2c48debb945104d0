package com.quaralia.app.impl;


/**
 * Contract of the LoginDeviceCheck page: what its view asks of the presenter (LoginDeviceCheckPresenter).
 */
public interface ILoginDeviceCheck {

    interface IPresenter {

        void start();

        void addReliableByFace(String uid);

        void getSmsCode(String loginId);

        void setPhone(String phone);
    }
}
