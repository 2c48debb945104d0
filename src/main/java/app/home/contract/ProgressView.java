/*
 * View contract that shows loading, hides progress, or shows user info.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface ProgressView extends BaseView {

    void showLoading();

    void hideProgress();

    void showUserInfo();

}
