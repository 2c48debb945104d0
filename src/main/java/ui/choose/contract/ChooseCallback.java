/*
 * Callbacks from a chooser list: item clicks, filter changes, the selected count, and loaded
 * counts with a summary keyed by string.
 */
package ui.choose.contract;

import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;

import java.util.HashMap;

public interface ChooseCallback {
    void onItemClick(TreeItem treeItem);

    void onFilterChanged(ChooseOptions options);

    void onCountChanged(int selected);

    void onCountsLoaded(int baseCount, HashMap<String, Integer> summary);
}
