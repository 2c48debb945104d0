/*
 * Lets the user browse a department tree level by level. Each level is a ChooseListFragment in the
 * child fragment manager, and the level's id serves as both its tag and its back stack name. A
 * DeptInfoPresenter built in onCreate is asked for levels through onItemSelected and loadDeptInfo,
 * and the DeptPickerView callbacks onDeptLoaded and onItemSelected title and open a level or
 * return to one already stacked. A back stack listener rebuilds the CorpSelectView breadcrumb
 * after each change, and a tapped breadcrumb pops back to its entry by id. The choose source and
 * listener must be set before use, since both are dereferenced without null checks.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.view.CorpSelectView;

import app.base.widget.corp.CorpItem;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose.list.presenter.DeptInfoPresenter;
import app.choose2.ChooseOptions;
import app.chat.adapter.ChatMessageAdapter;
import app.chat.data.TreeItem;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.DeptPickerView;

import java.util.List;

public class ChooseCorpListFragment extends BaseChooseFragment implements DeptPickerView {
    @BindView(R.id.select_corp)
    public CorpSelectView selectCorp;
    public ChooseListFragment.ChooseCallback chooseSource;
    public ChooseStatusListener listener;
    public DeptInfoPresenter presenter;
    public FragmentManager fragmentManager;
    public String name;
    /**
     * Starting department id: 0 opens the root under the stored name, while any other value loads
     * that department first and hides search.
     */
    public int level = 0;
    public View rootView;
    public Activity activity4;
    /**
     * Every item reported by any level, keyed by id; later reports with the same id overwrite
     * earlier ones.
     */
    public LongSparseArray<TreeItem> members = new LongSparseArray<>();

    public Fragment findFragmentByTag(String tag) {
        // Searches the child fragment manager that holds the levels.
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * Builds one level: currentItem is the item it shows, searchKey is stored on the fragment and
     * later read back as its breadcrumb label, and selector supplies the rows.
     */
    public ChooseListFragment createListFragment(String searchKey, TreeItem currentItem, DataListSource selector) {
        ChooseListFragment fragment = new ChooseListFragment();
        fragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(ChatMessageAdapter adapter, TreeItem itemEntity) {
                // Locked items drill down through the presenter; unlocked ones go to the listener,
                // but only outside select mode.
                if (itemEntity.isLocked()) {
                    presenter.onItemSelected(itemEntity.getId(), itemEntity.getName(), itemEntity);
                } else {
                    if (!adapter.isSelectMode()) {
                        listener.onStatusChanged(itemEntity);
                    }
                }
            }

            @Override
            public void onItemChildClick2(ChatMessageAdapter adapter, View view, TreeItem item) {
                // The next-level arrow drills into the clicked item and titles the activity with
                // its name.
                if (view.getId() == R.id.next_level) {
                    activity.setTitle(item.getName());
                    presenter.onItemSelected(item.getId(), item.getName(), item);
                }
            }
        });
        fragment.setDataCallback(new ChooseListFragment.DataCallback() {
            @Override
            public void onDataReady(List<TreeItem> dataList) {
                for (TreeItem it : dataList) {
                    members.put(it.getId(), it);
                }
            }
        });
        fragment.setCurrentItem(currentItem);
        fragment.setSearchKeyword(searchKey);
        fragment.setCorpTypes(ContactSections.createSectionProviders());
        fragment.setChooseCallback(chooseSource);
        // Requires a choose source with settings; multi-choice follows the allow-search option.
        fragment.setMultiChoice(chooseSource.getSettings().isAllowSearch());
        fragment.setSelector(selector);
        return fragment;
    }

    public final void setupCorpSelect() {
        // Popping with flags 0 keeps the chosen entry and removes the entries above it.
        selectCorp.setOnItemChooseListener(new CorpSelectView.OnItemChooseListener() {
            @Override
            public void onItemChoose(CorpItem item, int selectIndex) {
                // The item carries the id of its back stack entry, so pop back to that entry by id
                fragmentManager.popBackStack((int) item.getId(), 0);
            }
        });
        // A nonzero level loads that department first and hides search, with the result arriving
        // in onDeptLoaded; level 0 skips the lookup and opens the root named by name.
        if (level != 0) {
            presenter.loadDeptInfo(level);
            activity.setSearchVisible(false);
        } else {
            presenter.onItemSelected(level, name, null);
        }
    }

    public void refreshTopFragment() {
        // Refreshes only the top level: with three entries, index 2 is read and its fragment is
        // found by the entry's name.
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(count - 1);
            Fragment fragment = findFragmentByTag(backStackEntry.getName());
            // Entries whose name does not map to a list level are ignored.
            if (fragment instanceof ChooseListFragment) {
                ((ChooseListFragment) fragment).refreshList();
            }
        }
    }

    public void setChooseSource(ChooseListFragment.ChooseCallback chooseSource) {
        this.chooseSource = chooseSource;
    }

    public void setListener(ChooseStatusListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void onItemSelected(long id, String searchKey, TreeItem currentItem, DataListSource selector) {
        // The id string is both tag and back stack name, so a level opened twice is found again;
        // for example, id 7 is stored under "7".
        String fragmentTag = String.valueOf(id);
        ChooseListFragment fragment = (ChooseListFragment) findFragmentByTag(fragmentTag);
        // A new level is created and pushed, while an existing one is brought back by popping
        // everything above it.
        if (fragment == null) {
            fragment = createListFragment(searchKey, currentItem, selector);
            replaceFragment(fragment, fragmentTag);
        } else {
            fragmentManager.popBackStack(fragmentTag, 0);
        }
    }

    public void replaceFragment(Fragment fragment, String fragmentTag) {
        if (fragment != null) {
            // Tagged with the same string used as the back stack name, which lets
            // findFragmentByTag match entries to levels.
            FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment, fragmentTag);
            // A null tag keeps the level off the back stack, so it gets no breadcrumb.
            if (fragmentTag != null)
                transaction.addToBackStack(fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDeptLoaded(KKDept kkDept) {
        // The department's name titles the activity and labels the level, and without one the
        // stored name is used; either way the level id stays the one set through setLevel.
        if (kkDept != null) {
            activity.setTitle(kkDept.getmSName());
            presenter.onItemSelected(level, kkDept.getmSName(), null);
        } else {
            presenter.onItemSelected(level, name, null);
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Empty text leaves search mode; other text opens a search fragment with multiChoice set
        // to the inverse of the allow-message option.
        if (TextUtils.isEmpty(text)) {
            activity.toggleSearchMode(false);
        } else {
            ChooseOptions settings = chooseSource.getSettings();
            ChoosableSearchFragment fragment = new ChoosableSearchFragment();
            fragment.setSearchType(1);
            Bundle bundle = new Bundle();
            bundle.putString("key", text);
            bundle.putBoolean("multiChoice", !settings.isAllowMessage());
            activity.pushSearchFragment(fragment, bundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity4 = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here, so the layout, binding, presenter and fragment manager are ready before
        // setupCorpSelect runs at the end.
        rootView = LayoutInflater.from(activity4).inflate(R.layout.fragment_choose_corp, null);
        // Binding fills selectCorp, which the breadcrumb listener and addCorpItem use without null
        // checks.
        ButterKnife.bind(this, rootView);
        presenter = new DeptInfoPresenter(this, chooseSource);
        // Must be assigned before setupCorpSelect, which can open a level through onItemSelected.
        fragmentManager = getChildFragmentManager();
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Rebuild the breadcrumb from the entries left on the back stack
                selectCorp.clearItems();
                // The count is reread on each pass; each breadcrumb carries its entry's id, which
                // the breadcrumb listener pops back to, and entries whose fragment is gone get no
                // breadcrumb.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                    ChooseListFragment fragment = (ChooseListFragment) findFragmentByTag(backStackEntry.getName());
                    if (fragment != null) {
                        String name = fragment.getSearchKeyword();
                        addCorpItem(name, backStackEntry.getId());
                    }

                }
            }
        });
        setupCorpSelect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released together with the fragment.
        presenter.release();
    }

    public void addCorpItem(String name, long id) {
        CorpItem corpItem = new CorpItem(name, id);
        // Appends a breadcrumb labelled name that carries the back stack entry id.
        selectCorp.pushItem(corpItem);
    }


}
