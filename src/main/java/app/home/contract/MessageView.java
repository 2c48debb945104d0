/*
 * View contract that shows a message identified by two string IDs.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface MessageView extends BaseView {

    void showMessage(String orderId, String deliveryId);

}
