/*
 * Lists members matching a name inside the group given by id, using one presenter.showNameResult
 * request with no offset or limit. Every load-more request ends at once. Tapping a node of item
 * type 2 opens its user detail screen, and other taps go to the base handling. The label uses the
 * name argument and falls back to the base label when that is empty.
 */
package com.zallavo.im.ui.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchUserNode;

public class SearchGroupMemberFragment extends SearchMoreFragment {
    public long id;
    public String name;

    @Override
    public int getNodeType() {
        return 2;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        // TextUtils.isEmpty covers both null and "", so a missing name argument also falls back.
        if (TextUtils.isEmpty(name)) {
            return super.getLabelName(node);
        }
        return name;
    }

    @Override
    public void loadFirstPage(String keyword) {
        // A single request for the whole result, so no further pages are asked for.
        presenter.showNameResult(id, keyword);
    }

    @Override
    public void loadMore(int offset, int limit) {

        // Ends load-more without a request, because loadFirstPage already fetched everything.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreEnd(true);
            }
        });
    }

    @Override
    public void initRecyclerView() {
        // Cleared before super so the first search started by the base setup uses an empty
        // keyword.
        keyword = "";
        setTitle(R.string.search_by_user_title);
        super.initRecyclerView();

        emptyFlag = true;
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        id = bundle.getLong("id");
        name = bundle.getString("name");
    }


    @Override
    public void onNodeClick(BaseSearchNode node, BaseQuickAdapter adapter, int position) {
        // Only type 2 nodes take this path; the cast assumes type 2 nodes are SearchUserNode
        // instances.
        if (node.getItemType() != 2) {
            super.onNodeClick(node, adapter, position);
            return;
        }
        SearchUserNode searchUserNode = (SearchUserNode) node;
        // The uid of the tapped user is the one passed to UserDetailActivity.
        long uid = searchUserNode.getUid();
        UserDetailActivity.launch(getActivity(), uid);

    }

    @Override
    public void doSearch(String keyword) {
        if (this.presenter == null) {
            return;
        }
        // The searching view is shown on every call, before the base decides whether the keyword
        // changed.
        showSearchingView();
        super.doSearch(keyword);
    }

    @Override
    public int getSearchType() {
        return 1;
    }
}
