/*
 * Search fragment used while choosing items. It reads multi-choice mode and its stack depth from
 * the arguments, toggles selection on tapped nodes and asks the presenter for results with
 * searchType2. openMoreResults opens a deeper page through controller. Its bundle carries the
 * keyword, the depth, the multi-choice flag and, for the user, group and cross-cloud orders, the
 * "searchType" argument that ChoosableLoadMoreFragment reads. Only the root page, depth 0, clears
 * the controller's search when its view is destroyed.
 */
package com.zallavo.im.ui.search.fragment.choosable;

import android.os.Bundle;
import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.ui.search.fragment.BaseSearchFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;

import app.search.presenter.SearchNodeListener;

import java.util.Locale;

/**
 * <p>描述：</p>
 * 选择界面的搜索Fragment
 */
public class ChoosableSearchFragment extends BaseSearchFragment {

    public boolean multiChoice;
    public SearchNodeListener selectListener;
    public int searchType2;
    public int stackDepth;

    public View emptyView;

    @Override
    public View getIndexView() {
        // One blank View is created lazily and reused, so this page shows nothing before a search.
        if (emptyView == null)
            emptyView = new View(getContext());
        return emptyView;
    }

    public void setSelectListener(SearchNodeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSearchType(int searchType) {
        this.searchType2 = searchType;
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Missing arguments default to single choice and depth 0, the root page.
        multiChoice = getArguments().getBoolean("multiChoice", false);
        stackDepth = getArguments().getInt("stack", 0);
        adapter.setSelectMode(multiChoice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Child pages, depth 1 or more, leave the shared search in controller untouched.
        if (stackDepth == 0)
            controller.clearSearch();

    }

    @Override
    public void openMoreResults(int order) {
        Bundle bundle = new Bundle();

        // The child page gets one more than this page's depth; this page keeps its own, e.g. the
        // root stays 0 and its child gets 1.
        bundle.putInt("stack", stackDepth + 1);
        bundle.putString("key", keyword);
        bundle.putBoolean("multiChoice", multiChoice);
        int type = 1;
        if (order == 2) {//user
            // Tests one bit of searchType2. 257 has that bit set and gives type 257, while 1 does
            // not and gives type 1.
            boolean extendedUserSearch = (searchType2 & 0x100) > 0;
            if (extendedUserSearch) {
                type = 257;
            } else {
                type = 1;
            }
            bundle.putInt("searchType", type);
        } else if (order == 5) {//group
            type = 8;
            bundle.putInt("searchType", type);
        } else if (order == 3) {//cross cloud
            type = 65536;
            bundle.putInt("searchType", type);
        }
        // Orders other than 2, 5 and 3 open the page with no "searchType" entry.
        controller.openSearchPage(order, bundle);
    }

    @Override
    public void onNodeBound(BaseSearchNode node) {
        // Every bound node is handed to selectListener's onNodeClick, not only tapped ones.
        if (selectListener != null)
            selectListener.onNodeClick(node);
    }

    @Override
    public void onNodeClick(BaseSearchNode node, BaseQuickAdapter adapter, int position) {
        // Selection toggles only in multi-choice mode and only for selectable nodes; in single
        // choice a tap changes nothing here.
        if (multiChoice && node.isCanSelected()) {
            node.setSelected(!node.isSelected());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void doSearch(String key) {
        if (presenter == null)
            return;
        String key2 = String.format(Locale.getDefault(), "%s_%d_%d", key, 0, 3);
        if (keywordSet.contains(key2))
            return;
        keywordSet.add(key2);
        this.keyword = key;

        // The key keyword_0_3 is recorded first, so a repeated keyword returns before the
        // presenter is asked again.
        presenter.getResultCount(searchType2, key, 0, 3);
    }

}
