/*
 * Paged result list for one search type inside the choosing flow. doSearch asks the presenter for
 * the first 20 results, and searchNodes appends each returned page to searchNodes and rebuilds the
 * grouped display list. onLoadMoreRequested then fetches pages of 10 until the loaded count
 * reaches the total carried by the last node. keywordSet, keyword, presenter, handler and adapter
 * come from the base classes and are shared by these steps, while noMore and loadedCount hold the
 * paging state.
 */
package com.zallavo.im.ui.search.fragment.choosable;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.LabelEntity;

import app.common.Logger;

import java.util.List;
import java.util.Locale;

/**
 * <p>描述：</p>
 * 触发更多的搜索fragment
 */
public class ChoosableLoadMoreFragment extends ChoosableSearchFragment {
    /**
     * Set once a page comes back null or empty, or once the total is reached; after that,
     * load-more requests only end the list.
     */
    public boolean noMore = false;
    /**
     * Number of results received so far, summed from getCountByType for each page; it is also the
     * first argument passed to loadPage for the next page.
     */
    public int loadedCount = 0;
    public int searchType3;

    @Override
    public void initRecyclerView() {
        // Read before the base setup runs, so a fragment opened without a "searchType" argument
        // fails here with IllegalArgumentException.
        searchType3 = getArguments().getInt("searchType", -1);
        if (searchType3 == -1)
            throw new IllegalArgumentException("searchType = -1, you must set searchType to search!");
        super.initRecyclerView();

    }

    public void loadPage(int page, int size) {
        // For keyword "ab", page 20 and size 10 the key is "ab_20_10". It shares keywordSet with
        // doSearch, so each page of a keyword is requested at most once.
        String key = String.format(Locale.getDefault(), "%s_%d_%d", keyword, page, size);
        if (keywordSet.contains(key))
            return;
        keywordSet.add(key);
        presenter.getResultCount(searchType3, keyword, page, size);
    }

    @Override
    public void searchNodes(String keyword, int searchType, List<BaseSearchNode> nodes) {
        // A null list with a non-empty keyword is reported as a load failure, but the list below
        // is still put into its no-more state.
        if (nodes == null && !TextUtils.isEmpty(keyword)) {
            Toast.makeText(getContext(), R.string.kk_load_fail, Toast.LENGTH_SHORT).show();
        }
        // All pending handler callbacks are cleared, so only the latest result's empty-view update
        // runs, 200 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChoosableLoadMoreFragment.this.updateEmptyView(false);
            }
        }, 200);
        // Results for any keyword other than the current one are dropped here, after the
        // empty-view update, so stale responses never change the list.
        if (!TextUtils.equals(keyword, this.keyword))
            return;
        adapter.removeAllFooterView();
        //没有数据
        if (nodes == null || nodes.size() <= 0) {
            noMore = true;
            adapter.loadMoreEnd(true);
            View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_search, null);
            adapter.addFooterView(footer);
        } else {
            loadedCount += getCountByType(searchType, nodes);
            Logger.debugWithTag("SearchMoreFragment", "curCount:" + loadedCount);
            searchNodes.addAll(nodes);
            // The last node's total is the overall count. With total 25 and 20 loaded, load-more
            // stays on; if the next page adds 10, 30 is not below 25, so the list ends and the
            // footer is added.
            if (nodes.get(nodes.size() - 1).getTotal() > loadedCount) {
                adapter.setOnLoadMoreListener(this);
                adapter.setEnableLoadMore(true);
                adapter.setAutoLoadMoreSize(2);
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(true);
                noMore = true;
                View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_search, null);
                adapter.addFooterView(footer);
            }
        }
        // The whole accumulated searchNodes list is regrouped into labels each time, and
        // displayItems is replaced, not appended to, before every group is expanded.
        List<LabelEntity> labels = buildLabelEntities(searchNodes);
        displayItems.clear();
        displayItems.addAll(labels);
        adapter.setKeyword(keyword);
        adapter.setNewData(displayItems);
        adapter.expandAll();
    }

    @Override
    public void onLoadMoreRequested() {
        Logger.debugWithTag("SearchMoreFragment", "curCount:" + loadedCount + "  noMore:" + noMore);
        if (noMore) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(true);
                }
            });
            return;
        }
        // Only a BaseSearchNode at the end of displayItems can start a fetch; if the last item is
        // a label, the request does nothing.
        MultiItemEntity itemEntity = displayItems.get(displayItems.size() - 1);
        if (itemEntity instanceof BaseSearchNode) {
            BaseSearchNode baseNode = (BaseSearchNode) itemEntity;
            if (baseNode.getTotal() > loadedCount) {
                loadPage(loadedCount, 10);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreEnd(true);
                    }
                });
            }
        }
    }

    @Override
    public void doSearch(String key) {
        if (presenter == null)
            return;
        // Only the key keyword_0_3 is recorded, so a repeated keyword returns early; the presenter
        // itself is asked with 0 and 20.
        String key2 = String.format(Locale.getDefault(), "%s_%d_%d", key, 0, 3);
        if (keywordSet.contains(key2))
            return;
        keywordSet.add(key2);
        this.keyword = key;
        presenter.getResultCount(searchType3, key, 0, 20);
    }

    @Override
    public int getMaxSubItems() {
        return -1;
    }

    @Override
    public BaseSearchNode createMoreEntity(int order, String label) {
        return null;
    }
}
