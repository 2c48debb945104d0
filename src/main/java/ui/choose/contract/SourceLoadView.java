/*
 * Takes a raw DataListSource to load; its single method has the same signature as the one in
 * DeptSourceView.
 */
package ui.choose.contract;

import app.choose.list.DataListSource;

public interface SourceLoadView {
    void loadSource(DataListSource source);
}
