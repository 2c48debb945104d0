/*
 * Shows a chooser page of one group's members: onCreate hands groupId and the choose settings to a
 * GroupMemberSource, whose result arrives in loadSource and becomes a ChooseListFragment placed in
 * the content container. Unlike the contact page, search text goes to that list's own filter, and
 * every row selection is forwarded to the ChooseStatusListener. setGroupId, setChooseSettings and
 * setChooseCallback must run before onCreate, since their values are read there.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quaralia.ccim.R;

import app.choose.command.BaseChooseCommand;
import app.chat.data.TreeItem;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.SourceLoadView;
import app.choose.list.presenter.GroupMemberSource;
import app.chat.adapter.ChatMessageAdapter;

public class ChooseGroupListFragment extends BaseChooseFragment implements SourceLoadView {


    public View rootView;
    public FragmentManager childFragmentManager;
    public Activity activity;
    public GroupMemberSource contactPresenter;
    /**
     * Defaults to 0 until setGroupId is called; it is read once in onCreate and also serves as the
     * back-stack tag of the list.
     */
    public long groupId;
    public BaseChooseCommand chooseSettings;

    public void setChooseSettings(BaseChooseCommand chooseSettings) {
        this.chooseSettings = chooseSettings;
    }

    public void setChooseCallback(ChooseListFragment.ChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    public ChooseListFragment.ChooseCallback chooseCallback;

    @Override
    public void onSearchTextChanged(String query) {

        // listFragment stays null until loadSource has run, so queries typed before then are
        // dropped rather than queued.
        if (listFragment != null)
            listFragment.filterContacts(query);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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
        // The source is built with the callback as it stands now and loading starts at once; a
        // later setChooseCallback does not reach it.
        contactPresenter = new GroupMemberSource(this, chooseCallback);
        contactPresenter.load(groupId, chooseSettings);
    }


    public ChooseStatusListener presenter;

    public void setPresenter(ChooseStatusListener presenter) {
        this.presenter = presenter;
    }

    /**
     * A null fragment is ignored; otherwise it replaces the container's child, is added to the
     * back stack only for a non-null tag, and commits even after state was saved.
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

    public ChooseListFragment listFragment;

    @Override
    public void loadSource(DataListSource selectSource) {
        listFragment = new ChooseListFragment();
        listFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(ChatMessageAdapter sender, TreeItem item) {
                // There is no select-mode check here, so taps in any mode reach the listener.
                presenter.onStatusChanged(item);
            }

            @Override
            public void onItemChildClick2(ChatMessageAdapter sender, View view, TreeItem item) {

            }
        });
        listFragment.setChooseCallback(chooseCallback);
        listFragment.setMultiChoice(chooseCallback.getSettings().isAllowSearch());
        listFragment.setCorpTypes(ContactSections.createSectionProviders());
        listFragment.setSelector(selectSource);
        // The tag is the group id as text; for example, group 42 is pushed under "42".
        addFragment(listFragment, String.valueOf(groupId));
    }

}
