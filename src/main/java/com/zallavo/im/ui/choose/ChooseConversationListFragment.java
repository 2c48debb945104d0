/*
 * Shows groups as a single choosable list and opens a search screen while search text is entered.
 * onCreate inflates and binds the layout, keeps the child fragment manager, and asks a
 * GroupListPresenter to load. The GroupSourceView callback loadGroups then wraps the supplied data
 * source in one ChooseListFragment and places it in the content area. Picks made outside select
 * mode go to the status listener, which must be set before any row is tapped because it is used
 * without a null check.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;

import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose.list.presenter.GroupListPresenter;
import app.choose2.ChooseOptions;
import app.chat.adapter.ChatMessageAdapter;
import app.chat.data.TreeItem;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.GroupSourceView;

public class ChooseConversationListFragment extends BaseChooseFragment implements GroupSourceView {
    public ChooseListFragment.ChooseCallback chooseSource;
    public ChooseStatusListener listener;
    public GroupListPresenter presenter;
    public View rootView;
    public FragmentManager fragmentManager;
    public Activity activity3;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void loadGroups(DataListSource selector) {
        // Builds the one list level; its rows come from the selector the presenter supplies.
        ChooseListFragment fragment = new ChooseListFragment();
        fragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(ChatMessageAdapter adapter, TreeItem itemEntity) {
                // Only taps outside select mode are forwarded; the child-click callback below is
                // empty, so this list has no drill-down.
                if (!adapter.isSelectMode()) {
                    listener.onStatusChanged(itemEntity);
                }
            }

            @Override
            public void onItemChildClick2(ChatMessageAdapter adapter, View view, TreeItem item) {

            }
        });
        fragment.setChooseCallback(chooseSource);

        fragment.setCorpTypes(ContactSections.createSectionProviders());
        // Multi-choice is set only when a choose source with settings exists, whereas the search
        // path below requires both.
        if (chooseSource != null && chooseSource.getSettings() != null) {
            fragment.setMultiChoice(chooseSource.getSettings().isAllowSearch());
        }
        fragment.setSelector(selector);
        // Uses a fixed name, so each call adds another back stack entry under that same name.
        ChooseConversationListFragment.this.replaceFragment(fragment, "ChooseConversationListFragment");
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Clearing the text leaves search mode; any other text opens a fresh search fragment.
        if (TextUtils.isEmpty(text)) {
            activity.toggleSearchMode(false);
        } else {
            ChooseOptions settings = chooseSource.getSettings();
            ChoosableSearchFragment fragment = new ChoosableSearchFragment();
            fragment.setSearchType(265);
            Bundle bundle = new Bundle();
            bundle.putString("key", text);
            // multiChoice is the inverse of the allow-message option.
            bundle.putBoolean("multiChoice", !settings.isAllowMessage());
            activity.pushSearchFragment(fragment, bundle);
        }
    }

    public void setChooseSource(ChooseListFragment.ChooseCallback chooseSource) {
        this.chooseSource = chooseSource;
    }

    public void setListener(ChooseStatusListener listener) {
        this.listener = listener;
    }

    public void replaceFragment(Fragment fragment, String fragmentTag) {
        if (fragment != null) {
            // The fragment is added without a tag; only the back stack entry carries the name.
            FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment);
            if (fragmentTag != null)
                transaction.addToBackStack(fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity3 = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(activity3).inflate(R.layout.fragment_choose_user, null);
        ButterKnife.bind(this, rootView);

        // Assigned before the presenter is created and loads, because replaceFragment uses this
        // field when loadGroups is called back.
        fragmentManager = getChildFragmentManager();
        presenter = new GroupListPresenter(this);
        presenter.loadGroups();
    }
}
