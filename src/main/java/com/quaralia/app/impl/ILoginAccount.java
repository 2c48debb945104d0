package com.quaralia.app.impl;

import java.util.Map;

/**
 * Contract of the LoginAccount page: what its view asks of the presenter (LoginAccountPresenter).
 */
public interface ILoginAccount {

    interface IPresenter {

        void start();

        void startLogin(String loginId, String password, Map<String, String> params);

        Boolean isFirstLogin();

        void onDestroy();
    }
}
