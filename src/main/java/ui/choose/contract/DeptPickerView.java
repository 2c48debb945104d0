/*
 * View driven by DeptInfoPresenter; onDeptLoaded receives null when the department load fails.
 */
package ui.choose.contract;

import app.chat.data.TreeItem;
import app.choose.list.DataListSource;

import com.zallavo.sdk.wrapper.org.model.KKDept;

public interface DeptPickerView {
    void onDeptLoaded(KKDept dept);

    void onItemSelected(long id, String name, TreeItem treeItem, DataListSource source);
}
