/*
 * Callbacks for account lookup: loading end, empty input, encrypted address, no account, error.
 */
package app.login.presenter.contract;

public interface AccountLookupView {
    void hideLoading();

    void showInputEmpty();

    void showEncryptedEmail(String encryptedEmail, String email);

    void showNoAccount();

    void showError(int errorCode, String message);
}
