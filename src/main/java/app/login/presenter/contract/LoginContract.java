/*
 * Login by auth key, also supplying error messages as an ErrorMsgProvider.
 */
package app.login.presenter.contract;

import app.net.error.ErrorMsgProvider;

public interface LoginContract extends ErrorMsgProvider {

    void login(String authKey);
}
