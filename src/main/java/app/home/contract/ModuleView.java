package app.home.contract;

import app.ui.base.view.BaseView;

/**
 * Extends BaseView, so implementations also owe every BaseView method.
 */
public interface ModuleView extends BaseView {

    void showEmptyModules();

    void refreshModules();
}
