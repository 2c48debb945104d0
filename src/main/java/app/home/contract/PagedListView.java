/*
 * Shows one page of list data together with hasMore and refresh flags and the page index.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface PagedListView extends BaseView {

    void showPage(boolean hasMore, boolean refresh, List<Map<String, Object>> data, int index);
}
