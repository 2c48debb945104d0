/*
 * View contract for the main screen's title, tab tips, errors, empty tip, messages and tab
 * visibility. showMainState bundles three booleans and a string into one state update.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface MainView extends BaseView {

    void showMainTitle(String title);

    void showMainTabTip(String data);

    void showMainError(String message);

    void showMainEmptyTip();

    void showMainMessage(String title, String message);

    void onLoginSuccess();

    void showMainState(boolean setLoginEnabled, boolean setRefreshEnabled, String loginEnabled, boolean refreshEnabled);

    void showMainTab();

    void hideMainTab();
}
