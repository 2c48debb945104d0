/*
 * View contract that shows a card title and a card list.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface CardView2 extends BaseView {

    void showCardTitle(String title);

    void showCardList();

}
