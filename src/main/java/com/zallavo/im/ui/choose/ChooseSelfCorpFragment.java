/*
 * Hosts a contact chooser that starts on a ChooseListFragment and opens a ChooseCorpListFragment
 * for a chosen corp, swapping both into one child container. Models given to bindModel are
 * re-emitted through dataRelay, the relay that the DeptChooseDataSource was built with, and the
 * list fragment uses that data source as its selector. DeptPresenter is started in onCreate and
 * stopped in onDestroy. The choose and selection listeners are plain fields copied into child
 * fragments when these are set up, so they must be set first for the children to see them.
 */
package com.zallavo.im.ui.choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.jakewharton.rxrelay2.PublishRelay;

import app.chat.adapter.ChatMessageAdapter;
import app.choose.list.ContactSections;
import app.contact.choose.ChooseStatusListener;
import app.contact.choose.DeptChooseDataSource;
import app.contact.lifecycle.ContactListPresenter;
import app.chat.data.TreeItem;
import im.contact.dept.model.DeptPresenter;
import im.contact.dept.model.SelfAndVisibleData;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChooseSelfCorpFragment extends BaseChooseFragment implements ContactListPresenter {

    public DeptChooseDataSource presenter;
    public HashMap viewCache;
    public ChooseListFragment listFragment;
    @Nullable
    public ChooseStatusListener selectionCallback;
    @Nullable
    public ChooseListFragment.ChooseCallback chooseListener;
    public View rootView;
    public DeptPresenter lifecycleHelper = new DeptPresenter(this);

    // Entry point used by the anonymous click listener to open the corp list
    public static final void navigateToCorp(ChooseSelfCorpFragment fragment, TreeItem corp) {
        fragment.openCorpList(corp);
    }

    public final void openCorpList(TreeItem corp) {
        ChooseCorpListFragment corpUserListFragment = new ChooseCorpListFragment();
        corpUserListFragment.setChooseSource(chooseListener);
        corpUserListFragment.setListener(selectionCallback);
        corpUserListFragment.setName(corp.getName());
        // The corp id is narrowed through Long.intValue, so an id outside the int range keeps only
        // its low 32 bits.
        corpUserListFragment.setLevel(Long.valueOf(corp.getId()).intValue());
        // Naming the transaction puts it on the back stack, so Back returns to the previous list.
        showFragment(corpUserListFragment, corpUserListFragment.getName());
    }

    @NotNull
    @Override
    public View createContentView(@Nullable LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated with no parent in onCreate, which runs before content creation, so
        // it is returned here rather than inflated again.
        return rootView;
    }

    public final void setChooseListener(@Nullable
    ChooseListFragment.ChooseCallback l) {
        this.chooseListener = l;
    }

    public final void setSelectionCallback(@Nullable
    ChooseStatusListener l) {
        this.selectionCallback = l;
    }

    public final PublishRelay<SelfAndVisibleData> dataRelay;

    /**
     * Each model is re-emitted through dataRelay, the relay the DeptChooseDataSource was
     * constructed with.
     */
    @Override
    public void bindModel(@NotNull
    SelfAndVisibleData data) {
        dataRelay.accept(data);
    }

    @Override
    public void onCreate(@Nullable
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_choose_user, null);
        rootView = view;
        lifecycleHelper.start();
        listFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(@NotNull
            ChatMessageAdapter adapter, @NotNull
            TreeItem item) {
                // Only a tap on a locked row, or on a row's next_level child view, opens that
                // corp's list; other taps do nothing here.
                if (item.isLocked()) {
                    ChooseSelfCorpFragment.navigateToCorp(ChooseSelfCorpFragment.this, item);
                }
            }

            @Override
            public void onItemChildClick2(@NotNull
            ChatMessageAdapter adapter, @NotNull
            View view, @NotNull
            TreeItem item) {
                if (view.getId() == R.id.next_level) {
                    ChooseSelfCorpFragment.navigateToCorp(ChooseSelfCorpFragment.this, item);
                }
            }
        });
        // chooseListener is read at this point, so a later setChooseListener call reaches neither
        // the list fragment nor the data source.
        listFragment.setChooseCallback(chooseListener);
        listFragment.setCorpTypes(ContactSections.createSectionProviders());
        presenter.setChooser(chooseListener);
        listFragment.setSelector(presenter);
        // The root list gets no back-stack name, so it is never popped and stays at the base.
        showFragment(listFragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.stop();
    }

    public ChooseSelfCorpFragment() {
        // dataRelay is already set here because Java runs instance initializers before the
        // constructor body, even when they are written below it.
        presenter = new DeptChooseDataSource(dataRelay, this);
        listFragment = new ChooseListFragment();
    }

    public final void showFragment(Fragment fragment, String name) {
        if (fragment != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(R.id.fragment_content, fragment);
            if (name != null) {
                transaction.addToBackStack(name);
            }
            // commitAllowingStateLoss lets the swap go through after the state has been saved, but
            // the change can then be lost when the fragment is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    {
        PublishRelay<SelfAndVisibleData> relay = PublishRelay.create();
        dataRelay = relay;
    }
}
