/*
 * Search contract for clearing history and running a keyword search through ApiCallback, with the
 * history read synchronously.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface SearchRepository {

    void clearHistory(ApiCallback callback);

    void searchKeyword(Boolean bindName, int count, ApiCallback callback);

    List<Map<String, Object>> getSearchHistory();
}
