/*
 * View contract that shows whether the login control is visible and enabled.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface ToggleView extends BaseView {

    void showLoginState(boolean visible, boolean enabled);
}
