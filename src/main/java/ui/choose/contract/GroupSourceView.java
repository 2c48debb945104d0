/*
 * Receives the group DataListSource built by GroupListPresenter.loadGroups.
 */
package ui.choose.contract;

import app.choose.list.DataListSource;

public interface GroupSourceView {
    void loadGroups(DataListSource source);
}
