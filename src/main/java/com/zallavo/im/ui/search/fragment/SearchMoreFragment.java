/*
 * Base for search result lists that show one node type with paging. doSearch resets the paging
 * state when the keyword changes and calls loadFirstPage. The presenter answers through
 * searchNodes, which keeps only nodes for the current keyword, adds to loadedCount and turns
 * load-more on while the last node's total is above loadedCount. onLoadMoreRequested then calls
 * loadMore with offset loadedCount and limit 10. keywordSet holds keys of the form
 * keyword_offset_limit, so the same page is requested only once. Subclasses supply getNodeType and
 * getSearchType and may replace loadFirstPage or loadMore with their own presenter calls.
 */
package com.zallavo.im.ui.search.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.LabelEntity;

import app.common.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * @className: SearchMoreFragment
 */
public abstract class SearchMoreFragment extends BaseSearchFragment {
    /**
     * The keyword doSearch last acted on. It starts null, so the first call goes ahead even with
     * an empty keyword, and later calls with the same keyword do nothing.
     */
    public String keyword2 = null;
    /**
     * Set when a reply shows no further pages, and cleared by doSearch when the keyword changes.
     */
    public boolean noMore = false;
    /**
     * The number of items of the reply type received so far for the current keyword, from
     * getCountByType; it becomes the next offset.
     */
    public int loadedCount = 0;

    @Override
    public View getIndexView() {
        // A plain empty TextView, created once and reused, for lists without their own index view.
        if (placeholderView == null) {
            placeholderView = new TextView(getContext());
        }
        return placeholderView;
    }

    public View placeholderView;

    @Override
    public void updateSearchHint(String text) {
        super.updateSearchHint(text);
    }

    public abstract int getNodeType();

    @Override
    public BaseSearchNode createMoreEntity(int type, String keyword) {
        // Returning null means no "more" entry is built in this list.
        return null;
    }

    public void loadFirstPage(String keyword) {
        // Asks for offset 0 with pageSize() items of getSearchType for the keyword.
        presenter.getResultCount(getSearchType(), keyword, 0, pageSize());
    }

    public void loadMore(int offset, int limit) {
        // For example, keyword "abc" with offset 20 and limit 10 gives "abc_20_10", and a repeat
        // request with the same values is dropped.
        String pageKey = String.format(Locale.getDefault(), "%s_%d_%d", keyword, offset, limit);
        if (!keywordSet.contains(pageKey)) {
            keywordSet.add(pageKey);
            presenter.getResultCount(getSearchType(), keyword, offset, limit);
        }

    }

    public int pageSize() {
        return 20;
    }

    @Override
    public void initRecyclerView() {
        // The first search starts right after the base setup, so subclasses must set the fields
        // that search reads before calling super.
        super.initRecyclerView();
        doSearch(keyword);
    }

    @Override
    public boolean isValidNode(BaseSearchNode node) {
        // Only nodes whose item type equals getNodeType are accepted.
        return node.getItemType() == getNodeType();
    }

    @Override
    public int getMaxSubItems() {
        return -1;
    }

    @Override
    public void searchNodes(String keyword, int type, List<BaseSearchNode> nodeList) {
        // Replies that arrive while the fragment is finishing or detached are ignored.
        if (isFinishing() || getContext() == null) {
            return;
        }
        // Removes every pending handler task, including earlier delayed updates and posted
        // loadMoreEnd calls, then schedules one empty-view update 500 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateEmptyView(false);
            }
        }, 500);
        // A reply for an older keyword is dropped here, after the empty-view update has already
        // been scheduled.
        if (!TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        adapter.removeAllFooterView();
        // Removes nodes left from earlier keywords, so searchNodes holds only current results.
        for (Iterator iterator = searchNodes.iterator(); iterator.hasNext(); ) {
            BaseSearchNode base = (BaseSearchNode) iterator.next();
            if (!TextUtils.equals(keyword, base.getKeyword())) {
                iterator.remove();
            }
        }
        // For example, if getCountByType gives 20 and the last node reports a total of 45,
        // load-more stays on. Later pages of 10 take loadedCount to 30, 40 and then 45, and at
        // that point loadMoreEnd is called and noMore is set.
        if (nodeList != null && nodeList.size() > 0) {
            loadedCount += getCountByType(type, nodeList);
            Logger.debugWithTag("SearchMoreFragment", "curCount:" + loadedCount);
            searchNodes.addAll(nodeList);
            BaseSearchNode lastNode = nodeList.get(nodeList.size() - 1);
            if (lastNode.getTotal() > loadedCount) {
                adapter.setOnLoadMoreListener(this);
                adapter.setEnableLoadMore(true);
                adapter.setAutoLoadMoreSize(2);
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(true);
                noMore = true;
            }
        } else {
            noMore = true;
            adapter.loadMoreEnd(true);
        }
        // The whole display list is rebuilt from all accumulated nodes on every reply, then given
        // to the adapter and fully expanded.
        List<LabelEntity> labelEntities = buildLabelEntities(searchNodes);
        displayItems.clear();
        displayItems.addAll(labelEntities);
        adapter.setKeyword(keyword);
        adapter.setNewData(displayItems);
        adapter.expandAll();
    }

    @Override
    public void onLoadMoreRequested() {
        Logger.debugWithTag("SearchMoreFragment", "curCount:" + loadedCount + "  noMore:" + noMore);
        // Once noMore is set, each request ends load-more through the handler without calling
        // loadMore.
        if (noMore) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(true);
                }
            });
            return;
        }
        {
            // Paging goes on only when the last display item is a BaseSearchNode; otherwise no
            // request and no end call is made.
            MultiItemEntity entity = displayItems.get(displayItems.size() - 1);
            if (entity instanceof BaseSearchNode) {
                BaseSearchNode node = (BaseSearchNode) entity;
                if (node.getTotal() > loadedCount) {
                    int offset = loadedCount;
                    // Pages after the first use a fixed limit of 10, whatever pageSize returns.
                    int limit = 10;
                    loadMore(offset, limit);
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
    }

    @Override
    public void doSearch(String keyword) {
        // Without a presenter the call is ignored, and keyword2 keeps its old value.
        if (this.presenter == null) {
            return;
        }
        // A new keyword clears the page keys, noMore and loadedCount. A non-empty keyword shows
        // the searching view, and an empty one updates the empty view instead.
        if (!TextUtils.equals(keyword, keyword2)) {
            keywordSet.clear();
            keyword2 = keyword;
            if (!TextUtils.isEmpty(keyword)) {
                showSearchingView();
            } else {
                updateEmptyView(false);
            }
            noMore = false;
            loadedCount = 0;
            setKeyword(keyword);
            // Records the first-page key, for example "abc_0_20", so loadMore with the same values
            // will not repeat that page.
            String keywordCache = String.format(Locale.getDefault(), "%s_%d_%d", keyword, 0, pageSize());
            if (!keywordSet.contains(keywordCache)) {
                keywordSet.add(keywordCache);
            }
            loadFirstPage(keyword);
        }
    }
}
