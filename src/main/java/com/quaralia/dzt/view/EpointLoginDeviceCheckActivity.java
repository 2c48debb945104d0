/*
 * Overrides the device-check screen so that both contact callbacks go straight to the SMS
 * validation page with request code 1002. They pass the stored phone, login id and password and
 * flag a phone login.
 */
package com.quaralia.dzt.view;

import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

@Route(path = "/activity/logindevicecheck/new")
public class EpointLoginDeviceCheckActivity extends LoginDeviceCheckActivity {

    /**
     * The argument goes into the "code" extra, while the "phone" extra comes from the field.
     * hideContact sends an empty code.
     */
    public void navigateToSmsValidate(String phone) {
        hideLoading();
        PageRouter.getsInstance()
                .build("/activity/loginsmsvalidate")
                .withString("phone", this.phone)
                .withString("code", phone)
                .withString("loginid", this.loginId)
                .withString("pwd", this.pwd)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void hideContact() {
        navigateToSmsValidate("");
    }

    @Override
    public void showContactDetail(String phone) {
        navigateToSmsValidate(phone);
    }

}
