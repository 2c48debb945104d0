package com.quaralia.app.impl;

import java.util.Map;

/**
 * Contract of the Login page: what its view asks of the presenter (LoginPresenter).
 */
public interface ILogin {

    interface IPresenter {

        void clearLoginInfo();

        boolean isLogining();

        void onDestroy();

        void start();

        void initFaceLoginView(String loginId);

        void startLogin(String name, String pwd, Map<String, String> param);
    }
}
