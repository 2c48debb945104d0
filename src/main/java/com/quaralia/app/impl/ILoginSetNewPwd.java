package com.quaralia.app.impl;

import app.lifecycle.BaseView;

/**
 * Contract of the LoginSetNewPwd page: what its view asks of the presenter (LoginSetNewPwdPresenter).
 */
public interface ILoginSetNewPwd {

    /**
     * The page: the presenter reports a new password that was set (showModuleStateError) or refused
     * (initModuleView).
     */
    interface IView extends BaseView {

        void showModuleStateError();

        void initModuleView();
    }

    interface IPresenter {

        void changePassword(String oldPassword, String newPassword, String repeatPassword);

        void onDestroy();

        void start();
    }
}
