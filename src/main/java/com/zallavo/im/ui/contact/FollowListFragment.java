/*
 * Shows a contact list in a RecyclerView, optionally with a letter sidebar for jumping to
 * sections. The host must call the setters (groups, sections flag, empty-view provider, data
 * source) before onCreate, because onCreate reads them to build the presenter, the adapter and the
 * subscription. The layout is inflated and bound in onCreate, and onCreateView only returns it.
 * The presenter loads contacts from the data source and calls back into showContacts or showError.
 * showContacts refills the shared items list and, when sections are enabled, rebuilds the sidebar
 * that scrollToPosition serves.
 */
package com.zallavo.im.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import app.common.AuthLogger;
import app.contact.list.ContactListPresenter;
import im.contact.select.contract.ContactListCallback;
import im.contact.select.contract.ContactSearchView;
import app.permission2.PermissionPresenterImpl;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.contact.adapter.ContactItemDelegate;
import app.contact.adapter.CorpContactAdapter;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class FollowListFragment extends BaseFragment implements ContactListCallback,
        PermissionView {
    /**
     * Created in onCreate; setupList, subscribeContacts and onDestroy all use it, so none of them
     * may run before onCreate.
     */
    public ContactSearchView presenter;
    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;
    public CorpContactAdapter adapter;
    /**
     * Handed to the adapter in setupList, so showContacts changes this list in place instead of
     * replacing it.
     */
    public List<ContactItemEntity> items = new ArrayList<>();
    public List<ContactItemDelegate> groups;
    /**
     * Read in onCreate to set the presenter's loading mode and in showContacts to decide whether
     * to build the sidebar, so it must be set before the fragment is created.
     */
    public boolean sectionsEnabled = false;
    public DataSource2<ContactItemEntity> contactObservable;
    public SearchInterface searchInterface;
    public ItemViewSource emptyViewProvider;
    public PermissionPresenter contactHelper;

    public View rootView;

    public BaseQuickAdapter.OnItemClickListener itemClickListener;

    public void setEmptyViewProvider(ItemViewSource emptyViewProvider) {
        this.emptyViewProvider = emptyViewProvider;
    }

    public void setGroups(List<ContactItemDelegate> groups) {
        this.groups = groups;
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
    }

    @Override
    public void addFooterViews(List<View> footerViews) {
        // Before setupList has made the adapter this does nothing. Otherwise it replaces all of
        // the adapter's header views with the given views, in list order.
        if (adapter != null) {
            adapter.removeAllHeaderView();
            for (View view : footerViews) {
                adapter.addHeaderView(view);
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        // Adds a scrolling watermark over the list only while the fragment is attached and the
        // watermark helper approves it for this activity.
        if (null != getContext() && WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity())) {
            ScrollWatermarkDecoration decoration = new ScrollWatermarkDecoration(getContext());
            list.addItemDecoration(decoration);
        }
    }

    /**
     * Needs presenter, groups and the bound list view, which is why onCreate calls it after
     * ButterKnife binding and presenter creation.
     */
    public final void setupList() {
        adapter = new CorpContactAdapter(items, presenter.filterSelected(groups));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Reads the item from the fragment's adapter field rather than the callback
                // argument. The item's own listener runs first, then the host's listener, if any.
                ContactItemEntity item = FollowListFragment.this.adapter.getItem(i);
                if (null != item && null != item.getOnClickListener()) {
                    item.getOnClickListener().onClick(view);
                }

                if (null != itemClickListener) {
                    itemClickListener.onItemClick(adapter, view, i);
                }
            }
        });

        // Lets headers and the empty view show together, so headers stay visible when showContacts
        // sets an empty view.
        adapter.setHeaderAndEmpty(true);

        // This fragment is the permission view, so the presenter reports back through
        // onPermissionGranted.
        contactHelper = new PermissionPresenterImpl(this);
        contactHelper.requestPermission();
    }

    public void setContactObservable(DataSource2<ContactItemEntity> contactObservable) {
        this.contactObservable = contactObservable;
    }

    /**
     * A top-section touch scrolls to position 0. A letter touch scrolls to the first contact whose
     * sidebar name matches, and a letter with no match leaves the list where it is.
     */
    public final void setupSideBar(List<TextItem> textItems) {
        sideBar.setSections(textItems);
        sideBar.setOnTouchSectionListener(new EasyRecyclerViewSidebar.OnTouchSectionListener() {
            @Override
            public void onTouchTextSection(int item, TextItem textItem) {
                AuthLogger.errorRaw(textItem.text);
                if (sideBar.isTopSection(textItem)) {
                    /*
                      头部item
                     */
                    scrollToPosition(0);
                } else {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (TextUtils.equals(adapter.getItem(i).getSideBarName(), textItem.text)) {
                            // Adapter positions include headers ahead of the data. With two
                            // headers and the first "C" contact at data index 3, the scroll target
                            // is 5.
                            scrollToPosition(i + adapter.getHeaderLayoutCount());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onTouchIconSection(int item, IconItem iconItem) {

            }
        });
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showContacts(List<ContactItemEntity> entities) {
        // Null and empty are treated alike: the list is cleared and the provider's header view, if
        // any, becomes the empty view.
        if (entities == null || entities.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
            if (emptyViewProvider != null && emptyViewProvider.getHeaderView() != null) {
                adapter.setEmptyView(emptyViewProvider.getHeaderView());
            }
        } else {
            items.clear();
            items.addAll(entities);
            adapter.notifyDataSetChanged();
            // Expands every expandable item once the data is set, so grouped contacts appear open.
            adapter.expandAll();
            /**
             * 只有在字母侧边栏出现的时候, 才会做这些东西.
             */
            if (sectionsEnabled) {
                // This adds one section per distinct non-empty name.
                // Three contacts under "A" give one "A" section.
                List<TextItem> sections = new ArrayList<>();
                // Keeps the names already added, so the sections follow the order in which each
                // name first appears in entities.
                List<String> sectionNames = new ArrayList<>();
                for (ContactItemEntity item : entities) {
                    if (!TextUtils.isEmpty(item.getSideBarName())) {
                        String name = item.getSideBarName().toString();
                        if (!sectionNames.contains(name)) {
                            sectionNames.add(name);
                            sections.add(new TextItem(name));
                        }
                    }
                }
                setupSideBar(sections);
            }
        }
    }

    public void subscribeContacts() {
        presenter.loadContacts(contactObservable);
    }

    @Override
    public void showError(int err_code) {
        // The code -100 gets its own message and any other code is shown as a number.
        if (err_code == -100) {
            Toast.makeText(getActivity(), "observable is null", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "err_code is " + err_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cast relies on the LinearLayoutManager set in setupList. An offset of 0 puts the target
     * item at the top edge.
     */
    public final void scrollToPosition(int position) {
        AuthLogger.debugRaw("scrollToPosition: position ---> " + position);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and kept for onCreateView, so the views can be bound and the
        // list filled before the view is requested.
        rootView = View.inflate(getActivity(), R.layout.fragment_follow_list, null);
        ButterKnife.bind(this, rootView);

        presenter = new ContactListPresenter(this, null);

        if (groups == null) {
            getActivity().finish();
        }

        presenter.setLoading(sectionsEnabled);
        setupList();
        presenter.setSearchInterface(searchInterface);
        presenter.setDataCallback(emptyViewProvider);
        subscribeContacts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter started through subscribeContacts, so no results reach the fragment
        // after it is destroyed.
        presenter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
