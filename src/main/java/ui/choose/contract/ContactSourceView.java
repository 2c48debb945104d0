/*
 * Receives the contact DataListSource built by ContactListPresenter.loadContacts.
 */
package ui.choose.contract;

import app.choose.list.DataListSource;

public interface ContactSourceView {
    void loadContacts(DataListSource source);
}
