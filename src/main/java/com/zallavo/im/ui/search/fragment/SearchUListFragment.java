/*
 * Users-only "more" page built on SearchMoreFragment. It lists USER nodes, searches with type 257
 * and picks its title hint from whether department search is switched on.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;

import app.recall.FeatureSwitches;

public class SearchUListFragment extends SearchMoreFragment {

    @Override
    public String getAllSearchTitle() {
        return !FeatureSwitches.isSearchDept() ? getString(R.string.search_user_hint) : getString(R.string.search_user_no_dept_hint);
    }

    @Override
    public int getNodeType() {
        return BaseSearchNode.USER;
    }

    @Override
    public int getSearchType() {
        return 257;
    }
}
