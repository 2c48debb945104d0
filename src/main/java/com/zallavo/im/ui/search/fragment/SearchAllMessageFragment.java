/*
 * Shows message search results in one request, with no paging. The chatType argument decides
 * between the system conversation type and all others, and that choice sets the hint title, the
 * node label and the search type. initRecyclerView reads chatType before the base setup starts the
 * first search. Because loadMore and onLoadMoreRequested are overridden, no request for another
 * page is ever sent.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.sdk.api.EConvType;

public class SearchAllMessageFragment extends SearchMoreFragment {
    public int chatType;

    @Override
    public String getLabelName(BaseSearchNode node) {
        // The label is replaced only for nodes of item type 6; other nodes keep the base label.
        if (node.getItemType() == 6) {
            if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                return getString(R.string.search_app_record);
            }
            return getString(R.string.search_record);
        }
        return super.getLabelName(node);
    }

    @Override
    public String getAllSearchTitle() {
        if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            return getString(R.string.search_record_aggs_app_hint);
        }
        return getString(R.string.search_record_hint);
    }

    @Override
    public int getSearchType() {
        // For example, a system chatType gives search type 4096, and any other chatType, including
        // the default single type, gives 16.
        if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            return 4096;
        }
        return 16;
    }

    @Override
    public int getNodeType() {
        return 6;
    }

    @Override
    public int pageSize() {
        // -1: all messages are requested at once, no paging
        return -1;
    }

    /**
     * Left empty, since pageSize of -1 already asks for every message in the first request.
     */
    @Override
    public void loadMore(int offset, int limit) {
    }

    @Override
    public void initRecyclerView() {
        // chatType is read before super.initRecyclerView, because the base starts the first search
        // there and getSearchType needs it.
        chatType = getArguments().getInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        super.initRecyclerView();
    }

    @Override
    public void onLoadMoreRequested() {
        // This replaces the base noMore and total checks, so every load-more request ends at once
        // without asking the presenter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreEnd(true);
            }
        });
    }
}
