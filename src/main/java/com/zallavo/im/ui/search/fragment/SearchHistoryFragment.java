/*
 * Searches the message history of one conversation, with id and chatType read from the arguments
 * before the base setup starts the first search. A single chat pages through showMessageResult
 * with an end time in seconds, and any other chat type pages through showCrossCloudResult with an
 * end time in milliseconds. The index view offers filter tabs by member and by date, and a single
 * chat keeps only the date tab. The date tab opens CalendarSearchActivity. The member tab opens
 * ChooseActivity, whose result starts a member search in SearchDetailActivity. Keyword history
 * arrives through searchHistory and is shown in the index view.
 */
package com.zallavo.im.ui.search.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.search.SearchDetailActivity;
import com.zallavo.im.ui.search.calendar.CalendarSearchActivity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.ui.SearchIndexView;
import com.zallavo.sdk.api.EConvType;

import app.chat.data.Identifiable;
import app.choose2.ChooseOptionsFactory;
import app.chat.forward.GroupUserSource;
import app.calendar.search.model.SearchScope;
import app.calendar.search.tab.SearchTab;
import app.dialog2.DialogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryFragment extends SearchMoreFragment {
    public long id;
    public int chatType;

    /**
     * Static accessors that the anonymous listeners below use to read id and chatType from the
     * outer fragment.
     */
    public static long getChatId(SearchHistoryFragment fragment) {
        return fragment.id;
    }

    public static int getChatType(SearchHistoryFragment fragment) {
        return fragment.chatType;
    }

    @Override
    public int getNodeType() {
        return 4;
    }

    /**
     * placeholderView2 caches the index view returned to the base, and indexView2 is the same view
     * typed as SearchIndexView, so searchHistory can fill it.
     */
    public View placeholderView2;
    public SearchIndexView indexView2;

    @Override
    public View getIndexView() {
        // Created on the first call and reused, so createIndexView and its listener run once per
        // instance.
        if (placeholderView2 == null) {
            placeholderView2 = createIndexView();
        }
        return placeholderView2;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        if (node.getItemType() == 4) {
            // Message nodes of type 4 get a label built from the node total and the current
            // keyword.
            return getString(R.string.relate_record_label, node.getTotal(), keyword);
        } else {
            return super.getLabelName(node);
        }
    }

    @Override
    public void loadFirstPage(String keyword) {
        // Both branches use start time 0 and an end time of now, at offset 0 with a limit of 20;
        // only the single chat branch divides by 1000, giving seconds.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            presenter.showMessageResult(id, 0L, System.currentTimeMillis() / 1000L, keyword, 0, 20);
        } else {
            presenter.showCrossCloudResult(id, 0L, System.currentTimeMillis(), keyword, 0, 20);
        }
    }

    @Override
    public void loadMore(int offset, int limit) {
        // Uses the same split and time units as loadFirstPage, with the offset and limit supplied
        // by the base.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            presenter.showMessageResult(id, 0L, System.currentTimeMillis() / 1000L, keyword, offset, limit);
        } else {
            presenter.showCrossCloudResult(id, 0L, System.currentTimeMillis(), keyword, offset, limit);
        }
    }

    @Override
    public int getSearchType() {
        // A single chat gives search type 32, and any other chatType gives 64.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            return 32;
        }
        return 64;
    }

    @Override
    public void initRecyclerView() {
        // Both values are read before super, because the base setup calls doSearch, which reaches
        // getSearchType and loadFirstPage. Missing arguments give the single chat type and id -1.
        chatType = getArguments().getInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        id = getArguments().getLong("id", -1L);
        super.initRecyclerView();
    }

    @Override
    public void searchHistory(List<String> flowList) {
        // If the index view has not been built yet, the history list is dropped.
        SearchIndexView view = indexView2;
        if (view != null) {
            view.setFlowDates(flowList);
        }
    }


    /**
     * Two tabs, member first and date second; createIndexView may replace this array with a
     * shorter copy.
     */
    public SearchTab[] dateFilters = new SearchTab[]{
            new SearchTab(SearchScope.BY_MEMBER, R.string.search_by_user, R.drawable.link_man_selector),
            new SearchTab(SearchScope.BY_DATE, R.string.search_by_date, R.drawable.icon_date_selector),
    };


    @Override
    public String getAllSearchTitle() {
        return getString(R.string.search_record_hint);
    }

    @Override
    public View createIndexView() {
        // For a single chat, copyOfRange(1, 2) keeps only the date tab. The length check stops a
        // second crop on a later call. The array is reassigned here, so onTypeItemClick indexes
        // the same list the adapter shows.
        if (chatType == EConvType.ECONV_TYPE_SINGLE.ordinal() && dateFilters.length == 2) {
            dateFilters = Arrays.copyOfRange(dateFilters, 1, dateFilters.length);
        }
        indexView2 = new SearchIndexView(getContext());
        indexView2.setTypeDates(Arrays.asList(dateFilters));
        // Building the view also asks the presenter for user results in the current category.
        presenter.showUserResult(category);
        indexView2.setOnSearchIndexViewOnclickListener(new SearchIndexView.OnSearchIndexClickListener() {
            @Override
            public void onClearHistoryClick(View v) {
                // Confirming asks the presenter for group and then user results; the cancel
                // callback is null, so cancelling does nothing.
                DialogUtils.showConfirmDialog(getActivity(), "", getString(R.string.search_history_clear_msg),
                        getString(R.string.confirm), getString(R.string.cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onClick(DialogInterface dialogInterface) {
                                presenter.showGroupResult(category);
                                presenter.showUserResult(category);
                            }
                        }, null, true).show();
            }

            @Override
            public void onKeyItemClick(SearchIndexView.KeyAdapter adapter, int position) {
                controller.showSuggestion(adapter.getItem(position));
            }

            @Override
            public void onTypeItemClick(SearchIndexView.CategoryAdapter adapter, int position) {
                // The scope comes from the possibly cropped dateFilters at the tapped position.
                if (dateFilters[position].scope == SearchScope.BY_DATE) {
                    CalendarSearchActivity.start(getActivity(), getChatId(SearchHistoryFragment.this),
                            getChatType(SearchHistoryFragment.this));
                } else if (dateFilters[position].scope == SearchScope.BY_MEMBER) {
                    GroupUserSource callback = new GroupUserSource(getChatId(SearchHistoryFragment.this)) {
                        @Override
                        public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> list) {
                            // Expects at least one chosen item and takes the id of the first as
                            // the member.
                            long userId = list.get(0).getId();
                            // reference.get() returns null once the soft reference to the activity
                            // has been cleared.
                            SearchDetailActivity.startMemberSearch(reference.get(),
                                    SearchHistoryFragment.getChatId(SearchHistoryFragment.this), userId, false);
                        }
                    };
                    // Starts the chooser over the group's users with empty choose options.
                    ChooseActivity.startChoose(SearchHistoryFragment.this.getActivity(), callback, ChooseOptionsFactory.createEmpty());
                }
            }
        });
        return indexView2;
    }
}
