/*
 * Receives a login failure as message and code, or the LoginResult on success, and supplies a
 * lifecycle transformer.
 */
package app.ui.contract;

import com.zallavo.sdk.wrapper.auth.model.LoginResult;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LoginView {
    void showLoginError(String errorMsg,int err);
    void onLoginSuccess(LoginResult result);
    <E> LifecycleTransformer<E> bindToLifecycle();
}
