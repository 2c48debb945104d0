package app.chat.view;

import app.presenter.Lifecycle2;

/**
 * The single-field profile edit screen as its presenter (UserInfoEditPresenter) sees it: it checks
 * and resolves the entered values and hears whether the update went through.
 */
public interface ChatView {
    void setPresenter(Lifecycle2 presenter);

    /**
     * True when the entered value may be saved.
     */
    boolean isMuted(String value);

    /**
     * The value as it is to be saved.
     */
    String getUserName(String value);

    /**
     * The update succeeded.
     */
    void showEmpty();

    /**
     * The update failed.
     */
    void finish2();
}
