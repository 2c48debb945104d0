package com.quaralia.app.impl;


/**
 * Contract of the LoginSmsValidate page: what its view asks of the presenter (LoginSmsValidatePresenter).
 */
public interface ILoginSmsValidate {

    interface IPresenter {

        void verifySms(String sms);

        void start();

        void onDestroy();

        void setLoginId(String loginId);

        void getSmsCodeByLoginId();

        void getSmsCodeByPhoneNumber(String phone);

        void smsLoginByLoginId(String sms);

        void smsLoginByPhone(String phone, String sms);

        String smsGetLastTimekey(String phone);

        int smsTimeLagPlat();

        Integer smsTimeLag(String phone);
    }
}
