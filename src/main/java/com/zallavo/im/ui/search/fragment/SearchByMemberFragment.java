/*
 * Lists one member's results inside the conversation given by id. memberUid and id are read from
 * the arguments, and the keyword is cleared before the first search. Pages go through
 * presenter.showApplyResult with an explicit offset and limit instead of the base getResultCount,
 * so the base page-key check is skipped. Labels name the member from the cached user info.
 */
package com.zallavo.im.ui.search.fragment;

import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

public class SearchByMemberFragment extends SearchMoreFragment {
    public long memberUid;
    public long id;
    /**
     * Looked up from the UserService cache after the base setup, and used by getLabelName.
     */
    public KKUserInfo userInfo;

    @Override
    public int getNodeType() {
        return 4;
    }


    @Override
    public int getSearchType() {
        return 64;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        return getString(R.string.kk_user_history, userInfo.getmSName());
    }


    @Override
    public void loadFirstPage(String keyword) {
        // The first page always starts at offset 0 and asks for 20 items, whatever the keyword.
        presenter.showApplyResult(id, memberUid, 0, 20);
    }

    @Override
    public void loadMore(int offset, int limit) {
        // Takes the offset and limit from the base onLoadMoreRequested, for example offset equal
        // to the loaded count and limit 10.
        presenter.showApplyResult(id, memberUid, offset, limit);
    }


    @Override
    public void initRecyclerView() {
        // Set before super so the search started by the base setup runs with an empty keyword;
        // keyword2 starts null, so that first call is not skipped.
        keyword = "";
        setTitle(R.string.search_by_user_title);
        super.initRecyclerView();
        UserService userService = KKClient.getService(UserService.class);
        userInfo = userService.getCachedUserInfo(memberUid);
        emptyFlag = true;
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Bundle.getLong returns 0 for a missing key, so an absent memberUid or id becomes 0.
        memberUid = bundle.getLong("memberUid");
        id = bundle.getLong("id");
    }

    @Override
    public void doSearch(String keyword) {
        if (this.presenter == null) {
            return;
        }
        // The searching view is shown on every call, even when the base then skips an unchanged
        // keyword.
        showSearchingView();
        super.doSearch(keyword);
    }
}
