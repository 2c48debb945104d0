/*
 * View contract for chooser list presenters. CloudSearchPresenter shows results through showItems
 * and compares getSelectMode with each item's priority.
 */
package ui.choose.contract;

import androidx.annotation.StringRes;

import app.chat.adapter.ChatMessageAdapter;
import app.chat.data.TreeItem;

import java.util.List;

public interface ChooseListView {

    String getString2(@StringRes int id);

    ChatMessageAdapter getSearchHelper();

    void showItems(List<? extends TreeItem> items);

    int getSelectMode();

    void clearSearch();

    void refresh();

    void setSearchEnabled(boolean isEnabled);
}
