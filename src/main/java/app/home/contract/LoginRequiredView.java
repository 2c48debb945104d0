/*
 * View contract with a single action that sends the user to login.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface LoginRequiredView extends BaseView {

    void goLogin();
}
