/*
 * Lists app results of one category, choosing between two hint titles, two search types and two
 * node types by whether category is SearchScope.APP. An optional HashMap cache is emptied when the
 * view is destroyed.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;

import app.calendar.search.model.SearchScope;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class SearchAppFragment extends SearchMoreFragment {
    /**
     * Not assigned in this class, so it can be null; clearCache checks for that.
     */
    public HashMap cache;

    @NotNull
    @Override
    public String getAllSearchTitle() {
        String title;
        if (category == SearchScope.APP) {
            title = getString(R.string.kk_search_app_hint);
        } else {
            title = getString(R.string.kk_search_app_gzh_hint);
        }
        return title;
    }


    @Override
    public int getSearchType() {
        // For example, category APP gives search type 1024 and node type 8, and any other category
        // gives 32768 and 11.
        return category == SearchScope.APP ? 1024 : 32768;
    }

    @Override
    public int getNodeType() {
        return category == SearchScope.APP ? 8 : 11;
    }

    public void clearCache() {
        HashMap map = this.cache;
        if (map != null) {
            map.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown, so cached entries do not outlive the view.
        this.clearCache();
    }
}
