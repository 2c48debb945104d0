/*
 * View contract that receives a page index and loaded data of any type.
 */
package app.search.api;

import app.lifecycle.BaseView;

import org.jetbrains.annotations.NotNull;

public interface SearchView extends BaseView {
    void showPageIndex(int i);

    void onDataLoaded(@NotNull Object obj);
}
