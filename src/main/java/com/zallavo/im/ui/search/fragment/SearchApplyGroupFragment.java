/*
 * Lists results with search type 16384 and node type 10 under an index view that shows the type
 * layout. The index view is built once, on first request. Its listener sends each action
 * elsewhere: a confirmed clear goes to the presenter, a tapped key goes to the controller as a
 * suggestion, and a tapped type opens a detail screen in the hosting SearchActivity.
 */
package com.zallavo.im.ui.search.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.SearchActivity;
import com.zallavo.im.ui.search.ui.SearchIndexView;

import app.dialog2.DialogUtils;

public class SearchApplyGroupFragment extends SearchMoreFragment {
    @Override
    public int getSearchType() {
        return 16384;
    }
    @Override
    public int getNodeType() {
        return 10;
    }

    @Override
    public View getIndexView() {
        // Built on the first call and reused after that, so the listener is attached only once.
        if(indexView == null){
            indexView = createIndexView();
        }
        return indexView;
    }

    @Override
    public String getAllSearchTitle() {
        return getString(R.string.search_apply_group);
    }

    @Override
    public View createIndexView() {
        // The view is also kept in searchIndexView, and building it asks the presenter for user
        // results in the current category.
        searchIndexView = new SearchIndexView(getContext());
        searchIndexView.setTypeLayoutVisible(true);
        presenter.showUserResult(category);
        searchIndexView.setOnSearchIndexViewOnclickListener(new SearchIndexView.OnSearchIndexClickListener() {
            @Override
            public void onClearHistoryClick(View v) {
                // The dialog has an empty title and a null cancel callback, so only confirming
                // reaches the presenter.
                DialogUtils.showConfirmDialog(getActivity(),"", getString(R.string.search_history_clear_msg),
                        getString(R.string.confirm), getString(R.string.cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onClick(DialogInterface dialogInterface) {
                                presenter.showGroupResult(category);
                            }
                        }, null, true).show();
            }

            @Override
            public void onKeyItemClick(SearchIndexView.KeyAdapter adapter, int position) {
                // The tapped key is handed to the controller as a suggestion.
                controller.showSuggestion(adapter.getItem(position));
            }

            @Override
            public void onTypeItemClick(SearchIndexView.CategoryAdapter adapter, int position) {
                // The scope is taken from typeItems at the tapped position, so typeItems must be
                // in the same order as the adapter. The cast requires the host to be a
                // SearchActivity.
                Bundle bundle = new Bundle();
                bundle.putInt("back_flags", 0);
                ((SearchActivity) getActivity()).openDetailWithArgs(typeItems.get(position).scope, "", bundle, true);

            }


        });
        return searchIndexView;
    }
}
