/*
 * Shows a chooser page of contacts: onCreate inflates the layout and starts a ContactListPresenter
 * built on this view, and the source it produces arrives in loadContacts. loadContacts builds a
 * ChooseListFragment and swaps it into the page's content container. Row selections are forwarded
 * to the ChooseStatusListener given through setPresenter. A non-empty search query opens a
 * separate search fragment through the base page instead of filtering the list. setChooseCallback
 * must be called before the list is built or a query arrives, and setPresenter before a row is
 * tapped.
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

import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.ContactSourceView;
import app.choose.list.presenter.ContactListPresenter;
import app.chat.adapter.ChatMessageAdapter;

/**
 * Chooser page that lists contacts from ContactListPresenter in a child ChooseListFragment.
 * Searching shows a separate search fragment through the choose page and does not filter that list.
 */
public class ChooseExtContactListFragment extends BaseChooseFragment implements ContactSourceView {

    public View rootView;
    public FragmentManager childFragmentManager;
    /**
     * Set in onAttach, which the framework calls before onCreate, so inflation there can use it.
     * It hides the base class's own activity field, which is why the search code reaches that one
     * through super.
     */
    public Activity activity;
    public ChooseListFragment.ChooseCallback chooseCallback;
    public ContactListPresenter contactPresenter;

    //搜索关键字改变回调（搜索监听）
    @Override
    public void onSearchTextChanged(String query) {
        // An empty or null query switches the base page out of search mode and returns without
        // creating a search fragment.
        if (TextUtils.isEmpty(query)) {
            super.activity.toggleSearchMode(false);
            return;
        }
        ChooseOptions chooseOptions = chooseCallback.getSettings();
        ChoosableSearchFragment searchFragment = new ChoosableSearchFragment();
        searchFragment.setSearchType(128);
        // The query travels under the key "key", and multi-choice for the search page is the
        // inverse of the options' allow-message flag; the search type value is passed on as given.
        Bundle dataToPass = new Bundle();
        dataToPass.putString("key", query);
        dataToPass.putBoolean("multiChoice", !chooseOptions.isAllowMessage());
        super.activity.pushSearchFragment(searchFragment, dataToPass);


    }


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_choose_user, null);
        ButterKnife.bind(this, rootView);
        childFragmentManager = getChildFragmentManager();
        // The presenter receives this view, through which loadContacts(DataListSource) gets the
        // source; loading starts as soon as the fragment is created.
        contactPresenter = new ContactListPresenter(this);
        contactPresenter.loadContacts();
    }


    @Override
    public void loadContacts(DataListSource selectSource) {
        ChooseListFragment chooseListFragment = new ChooseListFragment();
        chooseListFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(ChatMessageAdapter sender, TreeItem item) {
                // Selections reach the status listener only while the adapter is out of select
                // mode, which ChooseListFragment.setSearchEnabled switches.
                if (!sender.isSelectMode()) {
                    presenter.onStatusChanged(item);
                }
            }

            @Override
            public void onItemChildClick2(ChatMessageAdapter sender, View view, TreeItem item) {

            }
        });
        chooseListFragment.setChooseCallback(chooseCallback);
        chooseListFragment.setCorpTypes(ContactSections.createSectionProviders());
        chooseListFragment.setMultiChoice(chooseCallback.getSettings().isAllowSearch());
        chooseListFragment.setSelector(selectSource);
        addFragment(chooseListFragment, "ChooseConversationListFragment");
    }

    public void setChooseCallback(ChooseListFragment.ChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    public ChooseStatusListener presenter;

    public void setPresenter(ChooseStatusListener presenter) {
        this.presenter = presenter;
    }

    /**
     * A null fragment is ignored. Otherwise it replaces the content container's child and joins
     * the back stack only when a tag is given. It is committed even after state was saved, so the
     * change can be lost if the activity is restored.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction trans = childFragmentManager.beginTransaction().replace(R.id.fragment_content, fragment);
            if (tag != null) {
                trans.addToBackStack(tag);
            }
            trans.commitAllowingStateLoss();
        }
    }
}
