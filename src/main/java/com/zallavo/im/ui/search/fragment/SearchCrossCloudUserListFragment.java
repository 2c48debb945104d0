/*
 * Results list with search type 65536 and node type 3, titled with the cross cloud user string;
 * paging comes from SearchMoreFragment.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;

/**
 * @className: SearchCrossCloudUserListFragment
 */
public class SearchCrossCloudUserListFragment extends SearchMoreFragment {
    @Override
    public String getAllSearchTitle() {
        return getString(R.string.search_cross_cloud_user);
    }

    @Override
    public int getSearchType() {
        return 65536;
    }

    @Override
    public int getNodeType() {
        return 3;
    }
}
