package com.quaralia.app.impl;


/**
 * Contract of the LoginSetNewPwd page: what its view asks of the presenter (LoginSetNewPwdPresenter).
 */
public interface ILoginSetNewPwd {

    interface IPresenter {

        void changePassword(String oldPassword, String newPassword, String repeatPassword);

        void onDestroy();

        void start();
    }
}
