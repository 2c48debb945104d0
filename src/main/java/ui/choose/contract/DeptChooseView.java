/*
 * Receives a loaded department, which may be null, and a selected item with an optional source;
 * same shape as DeptPickerView, with nullability marked.
 */
package ui.choose.contract;

import app.chat.data.TreeItem;
import app.choose.list.DataListSource;

import com.zallavo.sdk.wrapper.org.model.KKDept;

import org.jetbrains.annotations.Nullable;

public interface DeptChooseView {
    void onDeptLoaded(@Nullable KKDept dept);

    void onItemSelected(long id, @Nullable String name, @Nullable TreeItem treeItem, @Nullable DataListSource<?> source);
}
