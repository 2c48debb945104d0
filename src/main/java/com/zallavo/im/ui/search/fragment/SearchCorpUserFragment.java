/*
 * Lists results for the id given in the arguments, paged through presenter.showScheduleResult.
 * Every node gets the labelName argument as its label, which can be null if the argument is
 * missing.
 */
package com.zallavo.im.ui.search.fragment;

import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;

public class SearchCorpUserFragment extends SearchMoreFragment {
    public long id;
    public String labelName;

    @Override
    public int getNodeType() {
        return 2;
    }

    @Override
    public int getSearchType() {
        return 8192;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        return labelName;
    }


    @Override
    public void loadFirstPage(String keyword) {
        // The first page starts at offset 0 and asks for 20 items.
        presenter.showScheduleResult(id, keyword, 0, 20);
    }

    @Override
    public void loadMore(int offset, int limit) {
        // The offset comes from the display list instead of the passed offset; for example, 21
        // display items give offset 20.
        presenter.showScheduleResult(id, keyword, displayItems.size() - 1, limit);
    }

    @Override
    public String getAllSearchTitle() {
        return getString(R.string.search_corp_user);
    }


    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        id = bundle.getLong("id");
        labelName = bundle.getString("labelName");
    }
}
