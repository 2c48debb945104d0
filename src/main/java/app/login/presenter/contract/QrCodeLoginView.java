/*
 * Attachable view for a LoginContract, told of login success or an error code and message.
 */
package app.login.presenter.contract;

import app.ui.contract.AttachableView;

public interface QrCodeLoginView extends AttachableView<LoginContract> {
    void onLoginSuccess();

    void showLoginError(int code, String message);

}
