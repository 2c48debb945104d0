/*
 * Opens one cross-cloud connection as a stack of child list fragments, with a breadcrumb bar that
 * mirrors the child back stack. The factory stores cloud id, shared-member flag and name in the
 * arguments; lazy getters read them, falling back to -1, 0 and the empty string. onViewCreated
 * registers a back-stack listener that rebuilds the breadcrumbs, then setupCorpSelect shows the
 * root list and starts loading the connection's users, refreshing that list on each result.
 * Tapping a locked item or its next-level view pushes a child list keyed by tag, or pops back to
 * an existing one with that tag.
 */
package com.zallavo.im.ui.choose;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.view.CorpSelectView;

import app.contact.choose.ChooseStatusListener;
import app.choose2.ChooseOptions;
import app.chat.adapter.ChatMessageAdapter;
import app.chat.data.PrioritizedDataItem;
import app.chat.data.TreeItem;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose.list.presenter.CrossCloudDataSource;
import app.cloud.service.CloudService;
import app.base.widget.corp.CorpItem;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * @see {ChooseCrossCloudListFragment}
 */
public final class ChooseCrossCloudConnTreeFragment extends BaseChooseFragment {
    /**
     * Read from the arguments on first getConnCloudId call, so arguments must be set before then,
     * as the factory does.
     */
    public final Lazy connCloudIdLazy;
    public final Lazy sharedMemberFlagLazy;
    public final Lazy connNameLazy;
    public ChooseListFragment.ChooseCallback chooseOption;
    /**
     * Filled from each child list's loaded data, keyed by item id; a later load with the same id
     * replaces the earlier item.
     */
    public final LongSparseArray<TreeItem> itemsById = new LongSparseArray<>();
    public static final ChooseCrossCloudConnTreeFragment.Companion factory = new ChooseCrossCloudConnTreeFragment.Companion();

    public final String getConnName() {
        return (String) this.connNameLazy.getValue();
    }

    /**
     * Returns -1 when no id was given, which loadConnUsers treats as nothing to load.
     */
    public final int getConnCloudId() {
        return ((Number) this.connCloudIdLazy.getValue()).intValue();
    }

    public final int getSharedMemberFlag() {
        return ((Number) this.sharedMemberFlagLazy.getValue()).intValue();
    }

    @Nullable
    public final CorpSelectView getCorpSelectView() {
        return corpSelectView;
    }

    @Nullable
    public CorpSelectView corpSelectView;

    public final void setChooseOption(@Nullable ChooseListFragment.ChooseCallback option) {
        chooseOption = option;
    }

    public ChooseStatusListener selectHandler;

    public final void setSelectHandler(@Nullable ChooseStatusListener selectHandler) {
        this.selectHandler = selectHandler;
    }

    /**
     * The id passed here is a back-stack index from onBackStackChanged, which the choose listener
     * in setupCorpSelect turns back into an entry.
     */
    public final void addCorpItem(@Nullable String name, long id) {
        CorpItem item = new CorpItem(name, id);
        if (null != corpSelectView) {

            corpSelectView.pushItem(item);
        }
    }

    /**
     * Only wraps the providers; arguments are not read until a getter is first called.
     */
    public ChooseCrossCloudConnTreeFragment() {
        super();
        this.connCloudIdLazy = LazyKt.lazy((Function0) (new ChooseCrossCloudConnTreeFragment.ConnCloudIdProvider()));
        this.sharedMemberFlagLazy = LazyKt.lazy((Function0) (new ChooseCrossCloudConnTreeFragment.SharedMemberProvider()));
        this.connNameLazy = LazyKt.lazy((Function0) (new ChooseCrossCloudConnTreeFragment.ConnNameProvider()));
    }

    @Override
    @NotNull
    public View createContentView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated against the container for its layout params, without attaching.
        View view = this.getLayoutInflater().inflate(R.layout.fragment_choose_corp, container, false);
        return view;
    }

    /**
     * showChildList passes the display name as searchKeyword, and onBackStackChanged reads it back
     * as the breadcrumb label.
     */
    @NotNull
    public final ChooseListFragment createChildList(
            @Nullable String searchKeyword,
            @Nullable TreeItem currentItem,
            boolean multiChoice,
            @Nullable DataListSource<?> selector) {

        ChooseListFragment listFragment = new ChooseCrossCloudListFragment();
        listFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {

            @Override
            public void onItemChildClick2(@NotNull ChatMessageAdapter adapter, @NotNull View view, @NotNull TreeItem item) {
                if (view.getId() == R.id.next_level && item instanceof PrioritizedDataItem) {
                    PrioritizedDataItem itemEntity = (PrioritizedDataItem) item;
                    // Pinned items get a "user_" tag and others "conn_": pinned id 42 gives
                    // "user_42". The tag is both fragment tag and back-stack name, so opening the
                    // same item again reuses its list.
                    String tag = itemEntity.isPinned() ? "user_" + item.getId() : "conn_" + item.getId();
                    String name = item.getName();
                    ChooseListFragment.ChooseCallback callback = chooseOption;
                    ChooseOptions settings = callback != null ? callback.getSettings() : null;
                    // The multi-choice flag comes from the search setting and is false when no
                    // settings exist.
                    showChildList(tag, name,
                            null,
                            settings != null && settings.isAllowSearch(),
                            new CrossCloudDataSource(itemEntity.getPriority(), item.getName(), getConnName(), itemEntity.getSortIndex(),
                                    chooseOption));
                }
            }

            @Override
            public void onItemSelect(@NotNull ChatMessageAdapter adapter, @NotNull TreeItem itemEntity) {
                // Locked items with data type 3 are reported to the listener outside select mode;
                // other locked prioritized items open a child list, and locked items of other
                // kinds are ignored.
                if (itemEntity.isLocked()) {
                    if (itemEntity instanceof PrioritizedDataItem) {

                        if (itemEntity.getDataType() == 3 && !adapter.isSelectMode()) {
                            ChooseCrossCloudConnTreeFragment.this.selectHandler.onStatusChanged(itemEntity);
                        } else {
                            PrioritizedDataItem itemEntityPriority = (PrioritizedDataItem) itemEntity;
                            String tag = itemEntityPriority.isPinned() ? "user_" + itemEntity.getId() : "conn_" + itemEntity.getId();
                            String name = itemEntity.getName();
                            ChooseListFragment.ChooseCallback callback = chooseOption;
                            ChooseOptions settings = callback != null ? callback.getSettings() : null;
                            showChildList(tag, name,
                                    null,
                                    settings != null && settings.isAllowSearch(),
                                    new CrossCloudDataSource(itemEntityPriority.getPriority(), itemEntity.getName(), getConnName(),
                                            itemEntityPriority.getSortIndex(), chooseOption));
                        }
                    }
                } else if (!adapter.isSelectMode()) {
                    ChooseCrossCloudConnTreeFragment.this.selectHandler.onStatusChanged(itemEntity);
                }

            }
        });
        listFragment.setDataCallback(new ChooseListFragment.DataCallback() {

            @Override
            public final void onDataReady(List<TreeItem> list) {
                // Records every loaded item by id so items from all levels stay reachable.
                Iterator idx = list.iterator();
                while (true) {

                    while (idx.hasNext()) {
                        TreeItem t = (TreeItem) idx.next();
                        itemsById.put(t.getId(), t);
                    }

                    return;
                }
            }
        });
        // All settings are applied before return; the caller decides whether and where the
        // fragment is shown.
        listFragment.setCurrentItem(currentItem);
        listFragment.setSearchKeyword(searchKeyword);
        listFragment.setCorpTypes(ContactSections.createSectionProviders());
        listFragment.setChooseCallback(chooseOption);
        listFragment.setMultiChoice(multiChoice);
        listFragment.setSelector(selector);

        return listFragment;
    }


    @NotNull
    public final ChooseListFragment showChildList(@NotNull String id, @NotNull String name, @Nullable TreeItem currentItem, boolean multiChoice, @Nullable DataListSource<?> selector) {
        int fragmentTransaction = 0;
        // Finds the list by tag, which showChildFragment sets equal to its back-stack name.
        ChooseListFragment fragment = (ChooseListFragment) findChildFragment(id);
        if (fragment == null) {
            fragment = createChildList(name, currentItem, multiChoice, selector);
            showChildFragment(fragment, id);
        } else {

            // Flag 0 pops the entries above the named one and leaves it on top; the new name,
            // item, flag and source are not applied to the reused list.
            getChildFragmentManager().popBackStack(id, fragmentTransaction);
        }

        return fragment;
    }

    @Nullable
    public final Fragment findChildFragment(@Nullable String id) {
        return this.getChildFragmentManager().findFragmentByTag(id);
    }

    public final void loadConnUsers(final ChooseListFragment listFragment) {
        // Skipped when no cloud id was given; bindToLifecycle ties the request to this fragment's
        // lifecycle, each result refreshes the list, and errors are discarded.
        if (-1 != getConnCloudId()) {
            KKClient.getService(CloudService.class)
                    .GetCloudConnectionUserList(getConnCloudId())
                    .compose(bindToLifecycle())
                    .subscribe(new ConnUserSubscriber(listFragment), ChooseCrossCloudConnTreeFragment.ErrorIgnorer.INSTANCE);
        }

    }

    public final void setupCorpSelect() {
        if (null != corpSelectView) {
            corpSelectView.setOnItemChooseListener(new CorpSelectView.OnItemChooseListener() {
                @Override
                public final void onItemChoose(CorpItem t, int integer) {
                    // The breadcrumb id, taken from a back-stack entry index in onBackStackChanged,
                    // is used here as that entry index. Popping with flag 0 leaves that entry on
                    // top.
                    FragmentManager.BackStackEntry record = getChildFragmentManager().getBackStackEntryAt((int) t.getId());
                    getChildFragmentManager().popBackStack(record.getName(), 0);
                }
            });
        }

        // The root list uses the same "conn_" tag scheme as child connection lists, so it is found
        // again by tag.
        String tag = "conn_" + getConnCloudId();
        boolean multiChoice = false;
        if (chooseOption != null) {
            ChooseOptions settings = chooseOption.getSettings();
            if (settings != null) {
                multiChoice = settings.isAllowSearch();
            }
        }
        // The root source takes the connection name in both name slots and the shared-member flag
        // where child lists pass a sort index.
        ChooseListFragment listFragment = showChildList(tag, getConnName(), null, multiChoice, new CrossCloudDataSource(getConnCloudId(), getConnName(), getConnName(), getSharedMemberFlag(), chooseOption));
        // Started after showChildList so the refresh target is the list actually shown, whether
        // new or reused.
        ChooseCrossCloudConnTreeFragment.this.loadConnUsers(listFragment);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up before setupCorpSelect so its choose listener can be attached there.
        this.corpSelectView = (CorpSelectView) view.findViewById(R.id.select_corp);
        FragmentManager fragmentManager = this.getChildFragmentManager();

        // Rebuilds every breadcrumb on each change: entries "conn_5" and "user_9" give items with
        // ids 0 and 1, and choosing item 0 pops back to "conn_5". Entries whose fragment is not
        // found by name get no breadcrumb.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            //回调
            @Override
            public final void onBackStackChanged() {
                CorpSelectView selectView = getCorpSelectView();
                if (selectView != null) {
                    selectView.clearItems();
                }
                FragmentManager childFragmentManager = getChildFragmentManager();
                int count = childFragmentManager.getBackStackEntryCount();
                for (int index = 0; index < count; index++) {


                    FragmentManager.BackStackEntry record = getChildFragmentManager().getBackStackEntryAt(index);
                    ChooseListFragment fragment = (ChooseListFragment) findChildFragment(record.getName());
                    if (fragment != null) {
                        String keyword = fragment.getSearchKeyword();
                        addCorpItem(keyword, index);
                    }


                }
            }
        };
        // Registered before setupCorpSelect so the first pushed list also produces a breadcrumb.
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        setupCorpSelect();
    }

    public final void showChildFragment(@Nullable Fragment fragment, @Nullable String id) {
        if (null != fragment) {
            // Using id as the tag as well as the back-stack name lets findChildFragment resolve a
            // back-stack entry to its fragment.
            FragmentTransaction it = this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment, id);
            if (null != id) {
                it.addToBackStack(id);
            }

            it.commitAllowingStateLoss();
        }
    }

    public void clearCache() {
        if (this.cache != null)
            this.cache.clear();
    }

    public HashMap cache;

    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (backStackListener != null) {
            // Removed so the listener does not outlive the view; onViewCreated registers a fresh
            // one next time.
            getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        clearCache();
    }

    @Override
    public void onSearchTextChanged(@NotNull String s) {
        if (TextUtils.isEmpty(s)) {
            activity.toggleSearchMode(false);
        } else {
            ChooseListFragment.ChooseCallback fragmentChooseCallback = this.chooseOption;
            ChooseOptions option = fragmentChooseCallback.getSettings();
            ChoosableSearchFragment fragment = new ChoosableSearchFragment();
            fragment.setSearchType(1);
            Bundle bundle = new Bundle();
            bundle.putString("key", s);
            // multiChoice is the inverse of the allow-message setting.
            bundle.putBoolean("multiChoice", !option.isAllowMessage());
            activity.pushSearchFragment(fragment, bundle);
        }
    }

    /**
     * Error consumer for loadConnUsers; passing it means a failed load does nothing and the list
     * keeps its current content.
     */
    private final static class ErrorIgnorer<T> implements Consumer<Throwable> {
        final static ChooseCrossCloudConnTreeFragment.ErrorIgnorer INSTANCE = new ChooseCrossCloudConnTreeFragment.ErrorIgnorer();

        @Override
        public final void accept(Throwable it) {
        }
    }

    /**
     * Ignores the emitted user and refreshes the whole list, so every result triggers a refresh.
     */
    private class ConnUserSubscriber<T> implements Consumer<KKCrossCloudConnUser> {
        @Override
        public final void accept(KKCrossCloudConnUser it) {
            fragment.refresh2();
        }

        private final ChooseListFragment fragment;

        ConnUserSubscriber(@NotNull ChooseListFragment fragment) {
            super();
            this.fragment = fragment;
        }
    }

    private final class SharedMemberProvider extends Lambda implements Function0 {

        SharedMemberProvider() {
            super(0);
        }

        public final int load() {
            Bundle args = ChooseCrossCloudConnTreeFragment.this.getArguments();
            // Defaults to 0 when there are no arguments or the key is missing.
            return null != args ? args.getInt("is_my_shared_member", 0) : 0;

        }

        @Override
        public Object invoke() {
            return load();
        }


    }

    private final class ConnCloudIdProvider extends Lambda implements Function0 {

        ConnCloudIdProvider() {
            super(0);
        }

        public final int load() {
            Bundle args = ChooseCrossCloudConnTreeFragment.this.getArguments();
            // Defaults to -1 when there are no arguments or the key is missing.
            return null != args ? args.getInt("conn_cloud_id", -1) : -1;
        }

        @Override
        public Object invoke() {
            return load();
        }

    }

    private final class ConnNameProvider extends Lambda<String> implements Function0<String> {

        ConnNameProvider() {
            super(0);
        }

        @NotNull
        @Override
        public final String invoke() {
            Bundle args = ChooseCrossCloudConnTreeFragment.this.getArguments();
            if (null != args) {
                String name = args.getString("conn_name");
                if (null != name) {
                    return name;
                }
            }
            // Falls back to the empty string when there are no arguments or no name.
            return "";
        }
    }

    public static final class Companion {
        @NotNull
        public final ChooseCrossCloudConnTreeFragment newInstance(int cloudId, int isSharedMember, @NotNull String name) {
            ChooseCrossCloudConnTreeFragment fragment = new ChooseCrossCloudConnTreeFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("conn_cloud_id", cloudId);
            arguments.putInt("is_my_shared_member", isSharedMember);
            arguments.putString("conn_name", name);
            fragment.setArguments(arguments);
            return fragment;
        }

        public Companion() {
        }

    }
}
