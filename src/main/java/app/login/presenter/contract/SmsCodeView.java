/*
 * Callbacks for verification codes: preference key, sendable state, countdown, errors and sent
 * confirmation.
 */
package app.login.presenter.contract;

public interface SmsCodeView {
    String getPreferenceKey();

    void setSendable(boolean sendable);

    void showCountdown(Integer integer);

    void showError(int errorCode, String errorMsg);

    void onCodeSent();
}
