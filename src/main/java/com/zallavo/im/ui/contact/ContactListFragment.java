/*
 * Shows a contact list, optionally with a search box and an index side bar, whose data comes from
 * a ContactSearchPresenterImp. onCreate binds the layout, creates the presenter and the adapter,
 * then asks the presenter to load from selector. The presenter answers through showContacts and
 * showError. The host must set sections, and can set selector, emptyViewProvider, searchInterface
 * and sideBarEnabled, before onCreate, because onCreate reads them. The contacts list object is
 * handed to the adapter and refilled in place by showContacts, while each edit in the search box
 * goes to the presenter's doSearch2.
 */
package com.zallavo.im.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.zallavo.view.AutoFocusEditText;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.common.AuthLogger;
import app.contact.adapter.CloudContactAdapter;
import app.contact.adapter.ContactItemDelegate;
import app.contact.list.ContactSearchPresenterImp;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import im.contact.select.contract.ContactListCallback;
import im.contact.select.contract.ContactSearchContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives permission results, which decide whether the scrolling watermark is drawn.
 */
public class ContactListFragment extends BaseFragment implements ContactListCallback, PermissionView {
    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.menu_search_edit)
    public AutoFocusEditText menuSearchEdit;
    public View rootView;
    /**
     * Data source handed to presenter.loadContacts in attachSelector; it stays null if never set.
     */
    public DataSource2<ContactItemEntity> selector;
    /**
     * Passed to the CloudContactAdapter constructor. showContacts and clearContacts change this
     * same list and then notify the adapter, and it is never reassigned.
     */
    public List<ContactItemEntity> contacts = new ArrayList<>();
    public ContactSearchContract presenter;
    public CloudContactAdapter adapter;
    public List<ContactItemDelegate> sections;
    public SearchInterface searchInterface;
    /**
     * When true, showContacts rebuilds the side bar; the value is also passed to
     * presenter.setLoading in onCreate.
     */
    public boolean sideBarEnabled = false;
    public PermissionPresenter statusPresenter;
    public ItemViewSource emptyViewProvider;
    public BaseQuickAdapter.OnItemClickListener itemClickListener;

    /**
     * Must be set before onCreate, which passes the selector to the presenter through
     * attachSelector.
     */
    public void setSelector(DataSource2<ContactItemEntity> selector) {
        this.selector = selector;
    }

    public void setEmptyViewProvider(ItemViewSource emptyViewProvider) {
        this.emptyViewProvider = emptyViewProvider;
    }

    /**
     * Required before onCreate: without sections the host activity is finished, and they are
     * filtered through the presenter to build the adapter.
     */
    public void setSections(List<ContactItemDelegate> sections) {
        this.sections = sections;
    }

    /**
     * The given views are added as header views, not footers, after any existing headers are
     * removed. Does nothing before the adapter exists.
     */
    @Override
    public void addFooterViews(List<View> footerViews) {
        if (adapter != null) {
            adapter.removeAllHeaderView();
            for (View footerView : footerViews) {
                adapter.addHeaderView(footerView);
            }
        }
    }

    /**
     * Each edit of the search box is sent to the presenter, and the results come back through
     * showContacts.
     */
    public void onSearchTextChanged(Editable editable) {
        presenter.doSearch2(editable);
    }

    public void setSideBarEnabled(boolean sideBarEnabled) {
        this.sideBarEnabled = sideBarEnabled;
    }

    /**
     * The decoration is added only when applyWaterMarkOptionTwo reports true and the fragment
     * still has a context.
     */
    @Override
    public void onPermissionGranted() {
        if (getContext() != null) {
            boolean state = WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity());
            if (state) {
                ScrollWatermarkDecoration decoration = new ScrollWatermarkDecoration(getContext());
                list.addItemDecoration(decoration);
            }
        }
    }

    public final void setupAdapter() {
        // presenter must already exist, since it filters the sections the adapter uses.
        adapter = new CloudContactAdapter(contacts, presenter.filterSelected(this.sections));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactItemEntity contactItemEntity = ContactListFragment.this.adapter.getItem(position);
                if (contactItemEntity != null && contactItemEntity.getOnClickListener() != null) {
                    contactItemEntity.getOnClickListener().onClick(view);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
        adapter.setHeaderAndEmpty(true);
        statusPresenter = new PermissionPresenterImpl(this);
        statusPresenter.requestPermission();
    }

    public final void setupSearch() {
        // The search box shows only when the arguments' from value equals ExtContactActivity;
        // missing arguments or any other value hide it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String from = arguments.getString("from");
            if ("ExtContactActivity".equals(from)) {
                llSearch.setVisibility(View.VISIBLE);
            } else {
                llSearch.setVisibility(View.GONE);
            }
        } else {
            llSearch.setVisibility(View.GONE);
        }
        menuSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ContactListFragment.this.onSearchTextChanged(s);
            }
        });
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showContacts(List<ContactItemEntity> contactItemEntities) {
        // A null or empty result empties the shared list and shows the provider's empty view; the
        // side bar is left as it was.
        if (contactItemEntities == null || contactItemEntities.size() == 0) {
            contacts.clear();
            adapter.notifyDataSetChanged();
            if (emptyViewProvider != null && emptyViewProvider.getHeaderView() != null) {
                adapter.setEmptyView(emptyViewProvider.getHeaderView());
            }
            return;
        }
        contacts.clear();
        contacts.addAll(contactItemEntities);
        adapter.notifyDataSetChanged();
        // Expands all expandable items after the refill.
        adapter.expandAll();
        if (sideBarEnabled) {
            List<TextItem> items = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // One side bar entry per distinct non-empty side bar name. For example, names "A",
            // "A", "B" give two entries.
            for (ContactItemEntity contactItemEntity : contactItemEntities) {
                if (!TextUtils.isEmpty(contactItemEntity.getSideBarName())) {
                    String name = contactItemEntity.getSideBarName().toString();
                    if (!names.contains(name)) {
                        names.add(name);
                        items.add(new TextItem(name));
                    }
                }
            }
            // Sections keep the order in which names first appear in the results.
            setupSideBar(items);
        }
    }

    @Override
    public void showError(int err_code) {
        if (err_code == -100) {
            Toast.makeText(getActivity(), "observable is null", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "err_code is " + err_code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getActivity(), R.layout.fragment_contact_list, null);
        ButterKnife.bind(this, rootView);
        // Order matters: the presenter comes first because setupAdapter calls its filterSelected.
        // attachSelector runs last, so results arrive after the adapter, search box and callbacks
        // exist.
        presenter = new ContactSearchPresenterImp(this, null);
        if (sections == null) {
            getActivity().finish();
        }
        presenter.setLoading(sideBarEnabled);
        setupAdapter();
        presenter.setSearchInterface(this.searchInterface);
        presenter.setDataCallback(emptyViewProvider);
        setupSearch();
        attachSelector();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's work when the fragment is destroyed.
        presenter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replaces the side bar sections and its touch listener on each call.
     */
    public final void setupSideBar(List<TextItem> items) {
        sideBar.setSections(items);
        sideBar.setOnTouchSectionListener(new EasyRecyclerViewSidebar.OnTouchSectionListener() {
            @Override
            public void onTouchTextSection(int dir, TextItem item) {
                AuthLogger.errorRaw(item.text);
                // The top section scrolls to position 0, the very start of the list, headers
                // included.
                if (ContactListFragment.this.sideBar.isTopSection(item)) {
                    scrollToPosition(0);
                } else {
                    // Jump to the first item whose side bar name matches the touched section
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (TextUtils.equals(adapter.getItem(i).getSideBarName(), item.text)) {
                            // Adds the header count because adapter positions include headers:
                            // with 2 headers and a match at data index 5, the list scrolls to
                            // position 7. When nothing matches, the list stays where it is.
                            scrollToPosition(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTouchIconSection(int dir, IconItem item) {

            }
        });
    }

    /**
     * Puts the target row at the top of the list (offset 0) instead of only scrolling it into
     * view.
     */
    public final void scrollToPosition(int position) {
        AuthLogger.debugRaw("scrollToPosition: position ---> " + position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Starts loading; the presenter reports back through showContacts.
     */
    public void attachSelector() {
        presenter.loadContacts(selector);
    }

    /**
     * Empties the shared list in place so the adapter sees the change.
     */
    public void clearContacts() {
        contacts.clear();
        adapter.notifyDataSetChanged();
    }
}
