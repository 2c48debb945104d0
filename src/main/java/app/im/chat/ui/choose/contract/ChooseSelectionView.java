package app.im.chat.ui.choose.contract;

import java.util.HashMap;

import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;

/**
 * The choose page as its selection keeper (SelectedItemsManager) sees it: told when an item is
 * dropped from the selection, when the options are applied, and the new counts after every change.
 */
public interface ChooseSelectionView {

    void onItemClick(TreeItem item);

    void onFilterChanged(ChooseOptions settings);

    /**
     * @param count users plus conversations selected
     */
    void onCountChanged(int count);

    /**
     * @param counts "USER_COUNT", "DEPT_COUNT", "CONV_COUNT" and "USER_COUNT_WITHOUT_DISABLE"
     */
    void onCountsLoaded(int remain, HashMap<String, Integer> counts);
}
