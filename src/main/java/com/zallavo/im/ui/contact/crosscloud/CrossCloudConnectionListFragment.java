/*
 * Lists contacts for the cross-cloud view in a RecyclerView. The data comes from a
 * ContactSearchPresenter, which loads from the DataSource2 set by the host and reports back
 * through ContactListCallback (showContacts, showError, addFooterViews, finish). The host must
 * call the setters before the fragment is created, because onCreate builds the list, applies
 * sideBarEnabled and the searchInterface field to the presenter, and loads contacts immediately.
 * Loaded entities appear under a heading row. A tap opens a department tree, a user page, the
 * search screen or a connection's tree, depending on the item type. An optional search bar
 * forwards typed text to the presenter, and an optional side bar jumps to the first contact of a
 * section.
 */
package com.zallavo.im.ui.contact.crosscloud;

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
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;
import com.zallavo.im.model.crosscloud.CrossCloudConnItemEntity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.im.ui.search.SearchActivity;
import com.zallavo.view.AutoFocusEditText;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import app.contact.adapter.ContactItemDelegate;
import app.contact.adapter.CorpTreeAdapter;
import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;
import app.common.AuthLogger;
import app.helper.EventReportKt;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import im.contact.select.contract.ContactListCallback;
import im.contact.select.contract.ContactPresenter2;
import im.contact.select.contract.ContactSearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class CrossCloudConnectionListFragment extends BaseFragment implements ContactListCallback, PermissionView {

    /**
     * Read in onCreate for presenter.setLoading, and in showContacts to decide whether to build
     * the side bar. Set it before the fragment is created.
     */
    public boolean sideBarEnabled = false;

    @BindView(R.id.list)
    public RecyclerView list;
    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;
    public PermissionPresenter contactPresenter;
    public View rootView;
    public CorpTreeAdapter adapter;
    /**
     * Data list handed to the adapter; showContacts clears and refills it in place.
     */
    public List<MultiItemEntity> items = new ArrayList<>();
    @BindView(R.id.ll_search)
    public LinearLayout llSearch;
    @BindView(R.id.menu_search_edit)
    public AutoFocusEditText menuSearchEdit;

    public SearchInterface searchInterface;
    /**
     * Supplies the view shown when showContacts gets no contacts. It may be null, in which case no
     * empty view is set.
     */
    public ItemViewSource emptyViewProvider;

    /**
     * Only checked for null in onCreate, where a null value finishes the host activity.
     */
    public List<ContactItemDelegate> headerViews;
    public DataSource2<ContactItemEntity> contactSource;
    public ContactPresenter2 presenter;

    public void setEmptyViewProvider(ItemViewSource emptyViewProvider) {
        this.emptyViewProvider = emptyViewProvider;
    }

    public void setHeaderViews(List<ContactItemDelegate> headerViews) {
        this.headerViews = headerViews;
    }

    public void onSearchTextChanged(Editable s) {
        // Called with the full text after each edit of the search box.
        presenter.doSearch3(s);
    }

    public void setSideBarEnabled(boolean sideBarEnabled) {
        this.sideBarEnabled = sideBarEnabled;
    }

    @Override
    public void addFooterViews(List<View> views) {
        // Installs the given views as the adapter's header views, removing earlier ones first so
        // repeated calls do not stack them. Before initList creates the adapter, the call is
        // ignored.
        if (adapter != null) {
            adapter.removeAllHeaderView();
            for (View view : views) {
                adapter.addHeaderView(view);
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        if (getContext() != null) {
            // The watermark is added only while attached, and only when WaterMarkHelper says the
            // host activity needs it.
            final boolean needWaterMark = WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity());
            if (needWaterMark) {
                final ScrollWatermarkDecoration itemDecoration = new ScrollWatermarkDecoration(getContext());
                list.addItemDecoration(itemDecoration);
            }
        }
    }

    public final void initList() {
        adapter = new CorpTreeAdapter(items);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = CrossCloudConnectionListFragment.this.adapter.getItem(position);
                // Type codes: 3 is a department, 2 a person, 8 the search entry and 9 a
                // cross-cloud connection. Any other type does nothing on tap.
                switch (entity.getItemType()) {
                    case 3: {
                        // dept
                        CorpTreeAdapter.DeptEntity dept = (CorpTreeAdapter.DeptEntity) entity;
                        // Opens the department tree with the department's id and its list of
                        // sub-departments.
                        CorpTreeActivity.startWithDepts(getActivity(), dept.getId(), dept.getDepts());
                        break;
                    }
                    case 2: {
                        // person
                        CorpTreeAdapter.PersonEntity person = (CorpTreeAdapter.PersonEntity) entity;
                        UserDetailActivity.launch(getActivity(), person.getId());
                        break;
                    }
                    case 8: {
                        EventReportKt.reportSearch();
                        SearchActivity.startSearch(getContext());
                        break;
                    }
                    case 9: {
                        CrossCloudConnItemEntity item = (CrossCloudConnItemEntity) entity;
                        // Opens the connection's tree, identified by its connection name and peer
                        // cloud id.
                        CrossCloudConnTreeActivity.startWithConnName(getActivity(), item.getMConnectionName(), item.getMPeerCloudId());
                        break;
                    }
                }
            }
        });
        adapter.setHeaderAndEmpty(true);
        // The permission request comes after the list exists, because a grant adds the watermark
        // decoration to the list.
        contactPresenter = new PermissionPresenterImpl(this);
        contactPresenter.requestPermission();
    }

    public final void initSearch() {
        Bundle data = getArguments();
        if (data != null) {
            String from = data.getString("from");
            // The search bar is shown only when the arguments say the fragment was opened from
            // ExtContactActivity. Missing arguments also hide it.
            if ("ExtContactActivity".equals(from)) {
                llSearch.setVisibility(View.VISIBLE);
            } else {
                llSearch.setVisibility(View.GONE);
            }
        } else {
            llSearch.setVisibility(View.GONE);
        }
        // Only afterTextChanged is used, so the presenter searches once per edit with the final
        // text.
        menuSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s);
            }
        });
    }

    public final void initSideBar(List<TextItem> sections) {
        sideBar.setSections(sections);
        sideBar.setOnTouchSectionListener(new EasyRecyclerViewSidebar.OnTouchSectionListener() {
            @Override
            public void onTouchTextSection(int index, TextItem section) {
                AuthLogger.errorRaw(section.text);
                // The top section always scrolls to the very first row, headers included.
                if (sideBar.isTopSection(section)) {
                    scrollToPosition(0);
                    return;
                }

                // Linear scan for the first contact whose side bar name equals the section text.
                // If none matches, nothing scrolls.
                for (int i = 0; i < adapter.getItemCount(); ++i) {
                    MultiItemEntity entity = adapter.getItem(i);
                    if (entity instanceof ContactItemEntity) {
                        ContactItemEntity item = (ContactItemEntity) entity;
                        if (TextUtils.equals(item.getSideBarName(), section.text)) {
                            // getItem indexes the data rows, so the header count is added to get
                            // the list position. For example, with one header and a match at i =
                            // 4, the list scrolls to position 5.
                            scrollToPosition(i + adapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTouchIconSection(int index, IconItem section) {
            }
        });
    }


    @Override
    public void finish() {
        // Presenter callback that closes the host activity.
        getActivity().finish();
    }

    @Override
    public void showContacts(List<ContactItemEntity> entities) {
        // Null and empty results both clear the list. An empty view is set only when the provider
        // supplies a non-null view.
        if (entities == null || entities.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
            if (emptyViewProvider != null && emptyViewProvider.getHeaderView() != null) {
                adapter.setEmptyView(emptyViewProvider.getHeaderView());
            }
        } else {
            items.clear();
            // The heading row always comes first, so data index 0 is the heading and contacts
            // start at index 1.
            items.add(new CorpTreeAdapter.TipEntity(getString(R.string.my_cross_cloud_share)));
            items.addAll(entities);
            adapter.notifyDataSetChanged();
            adapter.expandAll();
            if (sideBarEnabled) {
                List<TextItem> sections = new ArrayList<>();
                List<String> sectionNames = new ArrayList<>();
                // Sections keep the order in which names first appear. For example, names B, A, B
                // and an empty name give the sections B, then A.
                for (ContactItemEntity entity : entities) {
                    // One section is added per distinct non-empty side bar name.
                    if (!TextUtils.isEmpty(entity.getSideBarName())) {
                        String name = entity.getSideBarName().toString();
                        if (!sectionNames.contains(name)) {
                            sectionNames.add(name);
                            sections.add(new TextItem(name));
                        }
                    }
                }
                initSideBar(sections);
            }
        }
    }

    public void loadContacts() {
        presenter.loadContacts(contactSource);
    }

    @Override
    public void showError(int err_code) {
        // Code -100 gets its own message. Any other code is shown as a number, for example
        // "err_code is 5".
        if (err_code == -100) {
            Toast.makeText(getActivity(), "observable is null", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "err_code is " + err_code, Toast.LENGTH_SHORT).show();
        }
    }

    public final void scrollToPosition(int position) {
        // Offset 0 puts the target row at the top of the list. The cast relies on the
        // LinearLayoutManager set in initList.
        AuthLogger.debugRaw("scrollToPosition: position ---> " + position);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getActivity(), R.layout.fragment_contact_list, null);
        ButterKnife.bind(this, rootView);
        presenter = new ContactSearchPresenter(this, null);
        // Without header views the host activity is asked to finish, but the rest of the setup
        // still runs.
        if (headerViews == null) {
            getActivity().finish();
        }
        // Order matters here: presenter settings come first, then the list, so the adapter exists
        // before search and loading can deliver results, then the first load.
        presenter.setLoading(sideBarEnabled);
        initList();
        presenter.setSearchInterface(searchInterface);
        initSearch();
        loadContacts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter when the fragment is destroyed.
        presenter.stop();
    }

    public void setContactSource(DataSource2<ContactItemEntity> contactSource) {
        this.contactSource = contactSource;
    }
}
