package com.quaralia.app.impl;

import java.util.Map;

/**
 * Contract of the LoginPassword page: what its view asks of the presenter (LoginPasswordPresenter).
 */
public interface ILoginPassword {

    interface IPresenter {

        boolean isLogining();

        void onDestroy();

        void setPhone(String phone);

        void start();

        void faceLogin();

        void getNetUserInfo();

        void getLocalUserInfo();

        void startLogin(String type, Map<String, String> params);

        void getSmsCode();
    }
}
