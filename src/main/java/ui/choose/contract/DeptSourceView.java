/*
 * Receives the merged DataListSource built by DeptListPresenter.loadDepts.
 */
package ui.choose.contract;

import app.choose.list.DataListSource;

public interface DeptSourceView {
    void loadSource(DataListSource source);
}
