/*
 * View contract for after login: it shows the user name, success, a toast, or the main page.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface LoginSuccessView extends BaseView {

    void showUserName(String name);

    void onLoginSuccess();

    void showToast(String error);

    void showMainPage();
}
