/*
 * Lists message records related to a keyword in one conversation, with three branches chosen by
 * chatType: single, group and system. Each branch picks its own presenter call, search type and
 * hint title. For any other chatType, loadFirstPage and loadMore send nothing and the search type
 * falls back to 32. id and chatType are read from the arguments before the base setup starts the
 * first search.
 */
package com.zallavo.im.ui.search.fragment;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchMessageNode;
import com.zallavo.sdk.api.EConvType;

public class SearchRelatedRecordFragment extends SearchMoreFragment {
    public long id;
    public int chatType;

    @Override
    public int getNodeType() {
        return 4;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        // Only SearchMessageNode instances get the related-record wording; other nodes keep the
        // base label.
        if (!(node instanceof SearchMessageNode)) {
            return super.getLabelName(node);
        }
        SearchMessageNode messageNode = (SearchMessageNode) node;
        // The wording follows the node's own conversation type, not chatType; both variants
        // include the total and the keyword.
        if (messageNode.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {
            return getString(R.string.relate_record_app_msg_label, node.getTotal(), keyword);
        } else {
            return getString(R.string.relate_record_label, node.getTotal(), keyword);
        }
    }

    @Override
    public void loadFirstPage(String keyword) {
        // A single chat passes an end time in seconds, a group passes milliseconds, and a system
        // conversation uses showAppResult with no time range. Each starts at offset 0 with a limit
        // of 20.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            presenter.showMessageResult(id, 0L, System.currentTimeMillis() / 1000L, keyword, 0, 20);
        } else if (chatType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            presenter.showCrossCloudResult(id, 0L, System.currentTimeMillis(), keyword, 0, 20);
        } else if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            presenter.showAppResult(id, keyword, 0, 20);

        }
    }

    @Override
    public void loadMore(int offset, int limit) {
        // Uses the same three branches as loadFirstPage, with the offset and limit supplied by the
        // base.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            presenter.showMessageResult(id, 0L, System.currentTimeMillis() / 1000L, keyword, offset, limit);
        } else if (chatType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            presenter.showCrossCloudResult(id, 0L, System.currentTimeMillis(), keyword, offset, limit);
        } else if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            presenter.showAppResult(id, keyword, offset, limit);
        }
    }



    /**
     * 设置自己的搜索栏搜索hint
     */
    @Override
    public String getAllSearchTitle() {
        // A system conversation gets the app record hint, and every other chat type gets the
        // message record hint.
        if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            return getString(R.string.search_record_aggs_app_hint);
        }
        return getString(R.string.search_record_hint);
    }

    @Override
    public int getSearchType() {
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            return 32;
        } else if (chatType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            return 64;
        } else if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            return 2048;
        }
        // Any chat type outside the three branches gets 32, the same as a single chat.
        return 32;
    }


    @Override
    public void initRecyclerView() {
        // Read before super, because the base setup calls doSearch, which reaches getSearchType
        // and loadFirstPage. Missing arguments give the single chat type and id -1.
        chatType = getArguments().getInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        id = getArguments().getLong("id", -1L);
        super.initRecyclerView();
    }
}
