package app.home.contract;

import app.lifecycle.BaseView;

public interface LoginView extends BaseView {

    void showLoading();

    void hideLoading();

    void showAccountError(String account, String deliveryId);

    void showMessage(String message);

    void showRegister();

    void goLogin();

    /**
     * The countdown value is passed as an int.
     */
    void showCountdown(int second);

    /** The launch's status page. */
    default void goInitStatus() {
    }

    /** The launch goes on into the app. */
    default void enterApp() {
    }

}
