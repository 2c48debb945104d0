/*
 * View contract that displays favorites as a list of string-keyed maps.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface FavoriteView extends BaseView {

    void showFavorites(List<Map<String, Object>> dataList);
}
