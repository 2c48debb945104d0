/*
 * Lets the user drill through the departments of one cluster. Each level is a ChooseListFragment
 * in the child fragment manager, and the level's id serves as both its tag and its back stack
 * name. The DeptInfoPresenter2 built in onCreate is driven by notifyItem and loadDeptInfo, and
 * this fragment receives the DeptChooseView callbacks onDeptLoaded and onItemSelected, which
 * either open a new level or return to one already stacked. A back stack listener rebuilds the
 * CorpSelectView breadcrumb after every change, and tapping a breadcrumb pops back to its entry.
 * The choose source must be set before onCreate, because the presenter is built with it and
 * createListFragment needs its settings.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.view.CorpSelectView;

import app.base.widget.corp.CorpItem;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose.list.presenter.DeptInfoPresenter2;
import app.choose2.ChooseOptions;
import app.chat.adapter.ChatMessageAdapter;
import app.chat.data.TreeItem;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.DeptChooseView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChooseClusterMemberFragment extends BaseChooseFragment implements DeptChooseView {
    /**
     * Host activity captured in onAttach; onCreate inflates the layout with it, which works
     * because attach always precedes create.
     */
    public Activity activity2;
    /**
     * Supplies the ChooseOptions read by createListFragment and is handed to every list level and
     * to the presenter.
     */
    public ChooseListFragment.ChooseCallback chooseSource;
    public ChooseStatusListener listener;
    /**
     * Cluster whose departments are browsed; setupCorpSelect starts at department 0 under it.
     */
    public long clusterId;
    /**
     * Fallback title for the root level when onDeptLoaded receives no department.
     */
    public String clusterName;
    public View rootView;
    public DeptInfoPresenter2 presenter;
    public CorpSelectView corpSelectView;
    /**
     * Every item any level has reported, keyed by item id; a later report with the same id
     * overwrites the earlier entry.
     */
    public final LongSparseArray<TreeItem> members = new LongSparseArray<>();
    /**
     * Emptied by clearViewCache when the view is destroyed; while null it is skipped.
     */
    public HashMap viewCache;

    /**
     * Appends one breadcrumb whose id is a back stack index, which onItemChoose turns back into an
     * entry; does nothing before the select view is found.
     */
    public final void addCorpItem(@Nullable String name, long id) {
        CorpItem corpItem = new CorpItem(name, id);
        if (this.corpSelectView != null) {
            this.corpSelectView.pushItem(corpItem);
        }

    }

    @Override
    @NotNull
    public View createContentView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once in onCreate, so the same root is returned each time the view
        // is created.
        return this.rootView;
    }

    @Nullable
    public final Fragment findFragmentByTag2(@Nullable String tag) {
        // Looks only in the child fragment manager, where every list level is placed.
        return this.getChildFragmentManager().findFragmentByTag(tag);
    }

    @NotNull
    public final ChooseListFragment createListFragment(@Nullable String keyword, @Nullable TreeItem currentItem, @Nullable DataListSource<?> dataSource) {
        ChooseListFragment fragment = new ChooseListFragment();
        fragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(@NotNull ChatMessageAdapter adapter, @NotNull TreeItem itemEntity) {
                // Locked items are drill-down nodes, so the presenter is asked for the next level
                // under this cluster, passing this level's currentItem rather than the clicked
                // item.
                if (itemEntity.isLocked()) {
                    DeptInfoPresenter2 deptPresenter = ChooseClusterMemberFragment.this.presenter;
                    if (deptPresenter != null) {
                        deptPresenter.notifyItem(ChooseClusterMemberFragment.this.clusterId, itemEntity.getId(), itemEntity.getName(), currentItem);
                    }
                } else if (!adapter.isSelectMode()) {
                    ChooseStatusListener statusListener = ChooseClusterMemberFragment.this.listener;
                    if (statusListener != null) {
                        statusListener.onStatusChanged(itemEntity);
                    }
                }

            }

            @Override
            public void onItemChildClick2(@NotNull ChatMessageAdapter adapter, @NotNull View view, @NotNull TreeItem item) {
                // The next-level arrow drills down even for unlocked items, and passes the clicked
                // item itself as the new level's current item.
                if (view.getId() == R.id.next_level) {
                    BaseActivity activity = ChooseClusterMemberFragment.this.activity;
                    activity.setTitle(item.getName());
                    DeptInfoPresenter2 deptPresenter = ChooseClusterMemberFragment.this.presenter;
                    if (deptPresenter != null) {
                        deptPresenter.notifyItem(ChooseClusterMemberFragment.this.clusterId, item.getId(), item.getName(), item);
                    }
                }

            }
        });
        fragment.setDataCallback(new ChooseListFragment.DataCallback() {
            @Override
            public final void onDataReady(List<TreeItem> list) {
                // Records each row of the loaded level in members so items can be found by id
                // across levels.
                Iterator<TreeItem> iterator = list.iterator();

                while (iterator.hasNext()) {
                    TreeItem item = iterator.next();
                    ChooseClusterMemberFragment.this.members.put(item.getId(), item);
                }

            }
        });
        fragment.setCurrentItem(currentItem);
        fragment.setSearchKeyword(keyword);
        fragment.setCorpTypes(ContactSections.createSectionProviders());
        fragment.setChooseCallback(this.chooseSource);
        ChooseOptions options;
        // Throws NullPointerException when there is no choose source or it has no settings, so
        // setChooseSource must be called with a configured source first.
        if (chooseSource != null) {
            options = chooseSource.getSettings();
        } else {
            options = null;
        }

        if (options == null) {
            throw new NullPointerException();
        }
        // Multi-choice mode follows the allow-search option.
        fragment.setMultiChoice(options.isAllowSearch());
        fragment.setSelector(dataSource);
        fragment.setCid(clusterId);
        return fragment;
    }

    public final void setupCorpSelect() {
        if (this.corpSelectView != null) {
            this.corpSelectView.setOnItemChooseListener(new CorpSelectView.OnItemChooseListener() {
                @Override
                public void onItemChoose(@Nullable CorpItem item, int selectIndex) {
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // A null breadcrumb item is rejected before the stack is touched.
                    if (item == null) {
                        throw new NullPointerException();
                    }
                    // The item carries the index of its back stack entry
                    FragmentManager.BackStackEntry backStackEntry = childFragmentManager.getBackStackEntryAt((int) item.getId());
                    // Flags 0 pop the entries above the named one but keep it, so the chosen level
                    // ends up on top; with entries 0, 1, 2 and item id 1, only entry 2 is popped.
                    getChildFragmentManager().popBackStack(backStackEntry.getName(), 0);
                }
            });
        }

        DeptInfoPresenter2 deptPresenter = this.presenter;
        if (deptPresenter != null) {
            // Starts at department 0 of the cluster; the answer arrives in onDeptLoaded.
            deptPresenter.loadDeptInfo(this.clusterId, 0L);
        }
    }

    public final void setChooseSource(@Nullable ChooseListFragment.ChooseCallback chooseSource) {
        this.chooseSource = chooseSource;
    }

    public final void setListener(@Nullable ChooseStatusListener listener) {
        this.listener = listener;
    }

    public final void setName(@NotNull String name) {
        this.clusterName = name;
    }

    public final void setClusterId(long clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public void onItemSelected(long id, @Nullable String keyword, @Nullable TreeItem currentItem, @Nullable DataListSource<?> dataSource) {
        // The level id as a string is both fragment tag and back stack name, so id 42 gives "42".
        String tag = String.valueOf(id);
        ChooseListFragment fragment;
        // Reuses an existing level instead of stacking a duplicate: if "42" is already present,
        // the stack is popped back to it and it stays.
        if ((fragment = (ChooseListFragment) this.findFragmentByTag2(tag)) == null) {
            fragment = this.createListFragment(keyword, currentItem, dataSource);
            this.replaceFragment(fragment, tag);
        } else {
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            childFragmentManager.popBackStack(tag, 0);
        }

    }

    public final void replaceFragment(@Nullable Fragment fragment, @Nullable String id) {
        if (fragment != null) {
            // Tagging with id lets findFragmentByTag2 and the back stack listener map entries back
            // to their levels.
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment, id);
            // With a null id the level stays off the back stack, so it gets no breadcrumb and
            // cannot be popped back to.
            if (id != null) {
                transaction = transaction.addToBackStack(id);
            }

            // commitAllowingStateLoss lets the change run even after state has been saved, at the
            // cost of losing it if the fragment is restored.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onDeptLoaded(@Nullable KKDept dept) {
        // A loaded department titles the activity and asks for its level using the cluster and
        // department ids it carries.
        if (dept != null) {
            this.activity.setTitle(dept.getmSName());
            DeptInfoPresenter2 deptPresenter = this.presenter;
            if (deptPresenter != null) {
                deptPresenter.notifyItem(dept.getmUCid(), dept.getmUDeptId(), dept.getmSName(), null);
            }
        } else {
            // Without a department, the root level is requested with department id 0 and the
            // stored cluster name.
            DeptInfoPresenter2 deptPresenter = this.presenter;
            if (deptPresenter != null) {
                deptPresenter.notifyItem(this.clusterId, 0L, this.clusterName, null);
            }
        }

    }

    @Override
    public void onAttach(@NotNull Activity activity) {
        super.onAttach(activity);
        this.activity2 = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here without a parent, so the root view, breadcrumb view and presenter all
        // exist before setupCorpSelect runs at the end of this method.
        View view = LayoutInflater.from(this.activity2).inflate(R.layout.fragment_choose_corp, null);
        this.rootView = view;
        this.corpSelectView = (CorpSelectView) view.findViewById(R.id.select_corp);
        this.presenter = new DeptInfoPresenter2(this, this.chooseSource);
        // Fires after each back stack change, including pops from breadcrumb taps and back
        // presses.
        this.getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Rebuild the breadcrumb from the entries left on the back stack
                CorpSelectView selectView = ChooseClusterMemberFragment.this.corpSelectView;
                if (selectView != null) {
                    selectView.clearItems();
                }

                FragmentManager childFragmentManager = getChildFragmentManager();
                int count = childFragmentManager.getBackStackEntryCount();

                // Each breadcrumb carries its entry's index i, which onItemChoose uses to find
                // that entry again; entries whose fragment cannot be found by name get no
                // breadcrumb.
                for (int i = 0; i < count; ++i) {
                    FragmentManager.BackStackEntry backStackEntry = getChildFragmentManager().getBackStackEntryAt(i);
                    ChooseListFragment fragment = (ChooseListFragment) findFragmentByTag2(backStackEntry.getName());
                    if (fragment != null) {
                        String keyword = fragment.getSearchKeyword();
                        addCorpItem(keyword, i);
                    }
                }

            }
        });
        // Runs last, so the back stack listener is already registered when the first level is
        // committed.
        this.setupCorpSelect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the fragment.
        DeptInfoPresenter2 deptPresenter = this.presenter;
        if (deptPresenter != null) {
            deptPresenter.release();
        }

    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
