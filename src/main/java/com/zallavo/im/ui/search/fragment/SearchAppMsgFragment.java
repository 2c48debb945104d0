/*
 * Fixed-type results list with search type 2048 and node type 9; paging, filtering and display all
 * come from SearchMoreFragment.
 */
package com.zallavo.im.ui.search.fragment;

/**
 * @className: SearchAppMsgFragment
 */
public class SearchAppMsgFragment extends SearchMoreFragment {

    @Override
    public int getSearchType() {
        return 2048;
    }

    @Override
    public int getNodeType() {
        return 9;
    }
}
