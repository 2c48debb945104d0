/*
 * View contract that shows an empty module state or refreshes modules.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface ModuleView extends BaseView {

    void showEmptyModules();

    void refreshModules();
}
