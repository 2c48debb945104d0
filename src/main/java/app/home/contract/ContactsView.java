/*
 * View contract for contact search results, clearing and adding; selectContact accepts a null
 * argument, as its annotation allows.
 */
package app.home.contract;

import androidx.annotation.Nullable;

import app.lifecycle.BaseView;

public interface ContactsView extends BaseView {

    void showSearchResult(String groupName, String dataList);

    void clearSearch();

    void addContact(String selectList, String keyWord, String groupId);

    void selectContact(@Nullable String dataList);
}
