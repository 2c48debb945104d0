/*
 * Results list with search type 8 and node type 5, titled with the my group string; paging comes
 * from SearchMoreFragment.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;

/**
 * @className: SearchGroupListFragment
 */
public class SearchGroupListFragment extends SearchMoreFragment {
    @Override
    public String getAllSearchTitle() {
        return getString(R.string.search_my_group);
    }

    @Override
    public int getSearchType() {
        return 8;
    }

    @Override
    public int getNodeType() {
        return 5;
    }
}
