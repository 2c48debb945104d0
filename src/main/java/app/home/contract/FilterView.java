/*
 * View contract for showing filter data with a color, showing a single filter option, and applying
 * a filter map.
 */
package app.home.contract;

import java.util.Map;

import app.lifecycle.BaseView;

public interface FilterView extends BaseView {
    void showFilter(Map<String, String> data, String color);

    void showFilterOption(String page, String label, String tag);

    void applyFilter(Map<String, String> data);
}
