/*
 * Callbacks for a countdown: its preference key, counting state, seconds left and errors.
 */
package app.login.presenter.contract;

/**
 * 倒计时相关
 */
public interface CountdownView {
    String getCountdownKey();

    void setCounting(boolean b);

    void showCountdown(int time);

    void showError(int errorCode, String errorMsg);
}
