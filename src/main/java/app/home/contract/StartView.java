/*
 * View contract to show or hide a start screen.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface StartView extends BaseView {

    void showStart();

    void hideStart();

}
