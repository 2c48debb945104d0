package app.home.contract;

import app.ui.base.view.BaseView;

public interface LoginRequiredView extends BaseView {

    /**
     * Adds only goLogin to what BaseView declares.
     */
    void goLogin();
}
