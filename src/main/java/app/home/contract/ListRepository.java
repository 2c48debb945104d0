/*
 * Paged list data contract that holds a keyword, a page index and the loaded items. refreshList,
 * loadMore, loadPageData and loadPage fetch asynchronously through ApiCallback, while hasMore and
 * getListItems expose the state synchronously.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface ListRepository {
    void setKeyword(String keyword);

    String getKeyword();

    int getDataType();

    void refreshList(ApiCallback callback);

    void setPageIndex(int index);

    void loadMore(int index, ApiCallback callback);

    void loadPageData(int page, ApiCallback callback);

    boolean hasMore();

    List<Map<String, Object>> getListItems();

    void clearList();

    void loadPage(int page, ApiCallback callback);
}
