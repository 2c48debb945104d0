/*
 * View contract for showing or hiding the contact list, search results for a keyword, an empty
 * state, or contact details.
 */
package app.home.contract;

import app.lifecycle.BaseView;

public interface ContactView extends BaseView {

    void showContactList();

    void hideContact();

    void showContactSearch(String keyword);

    void showEmpty();

    void showContactDetail(String keyword);
}
