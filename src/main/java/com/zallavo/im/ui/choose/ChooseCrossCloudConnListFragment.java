/*
 * Shows the first level of a cross-cloud chooser: the list of cloud connections, from which the
 * user opens one connection's tree. The presenter loads the connections and calls back
 * showCloudConnections, which stores the snapshot and pushes it through a relay to the data source
 * feeding the list fragment. updateUserCount adjusts one connection's count and republishes the
 * same snapshot. The choose callback is read in onCreate, so setChooseOption must run before it
 * for the list and data source to receive it; showConnTree passes both callback and selection
 * listener on to each tree fragment.
 */
package com.zallavo.im.ui.choose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.jakewharton.rxrelay2.PublishRelay;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;

import app.contact.cloud.CloudConnView;
import app.contact.cloud.CloudConnPresenter;
import app.contact.cloud.ConnectionListData;
import app.contact.choose.ChooseStatusListener;
import app.contact.choose.CloudChooseDataSource;
import app.choose2.ChooseOptions;
import app.chat.data.TreeItem;
import app.chat.adapter.ChatMessageAdapter;
import app.choose.list.ContactSections;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * des:选择器-
 */
public final class ChooseCrossCloudConnListFragment extends BaseChooseFragment implements CloudConnView {
    /**
     * Built with this fragment as its view, so results come back through showCloudConnections and
     * updateUserCount; it is reset in onDestroy.
     */
    public CloudConnPresenter connPresenter = new CloudConnPresenter(this);
    /**
     * Carries each connection-list snapshot to the data source created in the constructor; a
     * PublishRelay delivers only to current subscribers and does not replay earlier values.
     */
    public final PublishRelay<ConnectionListData> cloudConnRelay;
    @Nullable
    public ChooseListFragment.ChooseCallback chooseOption;
    /**
     * Inflated in onCreate and returned by createContentView, which therefore depends on onCreate
     * having run first.
     */
    public View rootView7;
    public CloudChooseDataSource chooseDataProvider;
    public ChooseListFragment listFragment;
    /**
     * Latest snapshot from the presenter; updateUserCount copies it to a local before each use.
     */
    public volatile ConnectionListData cloudConnData;
    /**
     * Share-user count per peer cloud id, recorded only in auto-finish mode; updateUserCount
     * changes only connections that have an entry here.
     */
    public HashMap<Integer, Integer> shareUserNums;
    @Nullable
    public ChooseStatusListener selectHandler;

    public ChooseCrossCloudConnListFragment() {
        super();
        cloudConnRelay = PublishRelay.create();
        chooseDataProvider = new CloudChooseDataSource(cloudConnRelay, this);
        listFragment = new ChooseCrossCloudListFragment();
        shareUserNums = new HashMap<>();
    }

    @Override
    @NotNull
    public View createContentView(@Nullable LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        return rootView7;
    }

    public final void setChooseOption(@Nullable ChooseListFragment.ChooseCallback option) {
        this.chooseOption = option;
    }

    public final void setSelectHandler(@Nullable ChooseStatusListener statusListener) {
        selectHandler = statusListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so no container layout params are applied to the root.
        rootView7 = LayoutInflater.from(getContext()).inflate(R.layout.fragment_choose_user, null);
        // Loading starts here; results arrive later through showCloudConnections.
        connPresenter.loadCloudConnections();
        listFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(@NotNull ChatMessageAdapter adapter, @NotNull TreeItem item) {
                // Only locked items open the connection tree; other taps are ignored at this
                // level.
                if (item.isLocked()) {
                    showConnTree(item);
                }
            }

            @Override
            public void onItemChildClick2(@NotNull ChatMessageAdapter adapter, @NotNull View view, @NotNull TreeItem item) {
                if (view.getId() == R.id.next_level) {
                    showConnTree(item);
                }
            }
        });
        // Reads chooseOption as it is now, so a callback set after onCreate never reaches the list
        // or data source.
        listFragment.setChooseCallback(chooseOption);
        listFragment.setCorpTypes(ContactSections.createSectionProviders());
        chooseDataProvider.setChooser(chooseOption);
        listFragment.setSelector(chooseDataProvider);
        if (activity != null) {
            activity.setSearchVisible(false);
        }
        // A null id keeps the first-level list off the back stack, so it only replaces the
        // content.
        showFragment(listFragment, null);

    }

    public final void showConnTree(TreeItem treeItem) {
        // The item id is narrowed to int as the cloud id, and the shared-member flag is always 0
        // from this screen.
        ChooseCrossCloudConnTreeFragment treeFragment = ChooseCrossCloudConnTreeFragment.factory.newInstance((int) treeItem.getId(), 0, treeItem.getName());

        treeFragment.setChooseOption(this.chooseOption);
        treeFragment.setSelectHandler(selectHandler);
        // Added to the back stack so Back returns to the connection list.
        showFragment(treeFragment, treeFragment.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.connPresenter.reset();
    }

    @Override
    public void showCloudConnections(@NotNull ConnectionListData cloudConnData) {
        this.cloudConnData = cloudConnData;
        ChooseListFragment.ChooseCallback callback = chooseOption;
        if (callback != null) {
            ChooseOptions settings = callback.getSettings();
            // In auto-finish mode each connection's starting count is stored and its user list
            // requested; the presenter answers per cloud through updateUserCount.
            if (settings != null && settings.isAutoFinish()) {
                for (KKCloudConnection connection : cloudConnData.getConnections()) {
                    shareUserNums.put(connection.getPeerCloudId(), connection.getShareUserNum());
                    connPresenter.loadUserList(connection.getPeerCloudId());
                }
            }
        }
        // Published whether or not auto-finish is on.
        cloudConnRelay.accept(cloudConnData);
    }

    public final void showFragment(Fragment fragment, String id) {
        if (null != fragment) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_content, fragment);
            if (null != id) {

                transaction.addToBackStack(id);
            }
            // Commits even after state is saved, so the change can be lost if the activity is
            // later restored.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void updateUserCount(int peerCloudId, int shareUserNum) {
        KKCloudConnection connection = null;
        ConnectionListData data = this.cloudConnData;
        if (data != null) {
            Iterable<KKCloudConnection> connections = data.getConnections();
            if (connections != null) {
                for (KKCloudConnection connection1 : connections) {
                    if (connection1.getPeerCloudId() == peerCloudId) {
                        connection = connection1;
                        break;
                    }
                }
            }
        }
        // The new count is the stored count minus the given one: stored 10 and shareUserNum 3 give
        // 7; a null stored value gives 0. Without a matching connection nothing changes, but the
        // snapshot is still republished.
        if (connection != null && shareUserNums.containsKey(connection.getPeerCloudId())) {
            Integer integer = shareUserNums.get(connection.getPeerCloudId());
            if (integer == null) {
                integer = shareUserNum;
            }
            connection.setShareUserNum(integer - shareUserNum);
        }
        ConnectionListData latest = this.cloudConnData;
        if (latest != null) {

            this.cloudConnRelay.accept(latest);
        }

    }

    public void clearCache() {
        if (cache != null)
            cache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public HashMap cache;


    @Override
    public void onSearchTextChanged(@Nullable String s) {
        // True for both null and empty text, which leaves search mode.
        boolean searchEmpty = TextUtils.isEmpty(s);
        if (searchEmpty) {
            activity.toggleSearchMode(false);
        } else {
            ChooseListFragment.ChooseCallback callback = this.chooseOption;
            ChooseOptions option = callback != null ? callback.getSettings() : null;

            ChoosableSearchFragment searchFragment = new ChoosableSearchFragment();
            searchFragment.setSearchType(65536);
            Bundle bundle = new Bundle();
            bundle.putString("key", s);
            // multiChoice is true unless settings exist and allow messages, so with no callback it
            // is true.
            bundle.putBoolean("multiChoice", !(option != null && option.isAllowMessage()));
            activity.pushSearchFragment(searchFragment, bundle);

        }
    }
}
