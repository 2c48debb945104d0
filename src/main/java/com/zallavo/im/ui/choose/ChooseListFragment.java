/*
 * Displays a selectable tree of items with header rows in a RecyclerView, with an optional section
 * sidebar, and turns taps into selection changes. The ChooseListPresenter created in onCreate
 * loads from the DataListSource given through setSelector and pushes rows back through showItems.
 * showItems fills items and sectionNames, then redraws through refreshList. Taps go through
 * onSimpleItemClick, which applies the presenter's cross-selection and count checks and reports to
 * the ItemClickListener and ChooseCallback. The setters for callback, corpTypes, multiChoice,
 * selector and currentItem must be called before onCreate, which reads them once to build the
 * presenter and adapter.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.CorpTypeEnum;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;

import app.chat.binding.ChooseItemBase;
import app.chat.data.DataItem;
import app.chat.data.ExpandableTreeItem;
import app.chat.data.PrioritizedDataItem;
import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;
import app.choose.list.DataListSource;
import ui.choose.contract.ChooseListView;
import app.choose.list.presenter.ChooseListPresenter;
import app.chat.adapter.ChatMessageAdapter;
import app.core2.NativeApi;
import app.dialog2.DialogUtils;
import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;
import app.common.Logger;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseListFragment extends BaseChooseFragment implements ChooseListView {

    /**
     * 0 means each item's cid is worked out in showItems; any other value is stamped on every row
     * except the signed-in user's.
     */
    public long cid = 0;
    public Activity activity;
    public View rootView;
    public ItemClickListener itemClickListener;
    @BindView(R.id.rv_member)
    public RecyclerView rvMember;

    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;
    /**
     * Handed to the adapter's constructor and refilled in place by showItems; refreshList then
     * tells the adapter to redraw.
     */
    public List<TreeItem> items = new ArrayList<>();
    public ChatMessageAdapter adapter;
    /**
     * Names of the header rows in list order, used as the sidebar sections.
     */
    public List<String> sectionNames = new ArrayList<>();
    public ChooseItemBase[] corpTypes;
    public String searchKeyword;
    public boolean multiChoice = false;
    public ChooseCallback chooseCallback;
    public ChooseListPresenter presenter;
    public TreeItem currentItem;
    public DataCallback dataCallback;
    public DataListSource selector;

    /**
     * Reads multiChoice, currentItem and chooseCallback at call time, so their setters only take
     * effect if called before onCreate.
     */
    public ChooseListPresenter createPresenter() {
        return new ChooseListPresenter(this, multiChoice, currentItem, chooseCallback);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public interface DataCallback {
        void onDataReady(List<TreeItem> source);
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMember.setLayoutManager(layoutManager);
        // Without corpTypes, no adapter or click listener is created and adapter stays null.
        if (corpTypes != null) {
            adapter = new ChatMessageAdapter(items, corpTypes);
            rvMember.setAdapter(adapter);
            rvMember.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // When an item carries no cid, the corp id is taken from the local user detail
                    // for its id.
                    long cid = ChooseListFragment.this.adapter.getItem(position).getCid();
                    if (cid == 0L) {
                        cid = NativeApi.getApiFacade().GetUserService().GetLocalUserDetail(0,
                                ChooseListFragment.this.adapter.getItem(position).getId()).getCorpInfo().getCid();
                    }
                    // cid is reassigned above, so a final copy is needed for the anonymous
                    // consumer to capture it.
                    long corpId = cid;
                    KKClient.getService(CorpService.class).getLocationCorpType(cid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    // If the locally known corp type is the unknown code, a fetch
                                    // of the real type is started; its result is not used here.
                                    if (CorpTypeEnum.unKnowType.getCode() == integer) {
                                        KKClient.getService(CorpService.class).getCorpType(corpId);
                                    }
                                }
                            });
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick2(ChooseListFragment.this.adapter, view,
                                ChooseListFragment.this.adapter.getItem(position));
                    }
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    TreeItem selectedItem = ChooseListFragment.this.adapter.getItem(position);
                    if (selectedItem == null) {
                        return;
                    }
                    // In single-select mode, an unlocked prioritized item must pass the
                    // presenter's cross-selection check with its current selected state. A refusal
                    // shows a toast and ends the click.
                    if (!presenter.isMultiSelect() && selectedItem instanceof PrioritizedDataItem &&
                            !selectedItem.isLocked()) {
                        PrioritizedDataItem item = (PrioritizedDataItem) selectedItem;
                        boolean isSelected = item.isSelected();
                        boolean crossChecked = presenter.trySelect(item, isSelected);
                        if (!crossChecked) {
                            DialogUtils.showStatusToast(getContext(), getString(R.string.choose_list_cross_cloud_selected_more), false);
                            return;
                        }
                    }

                    long cid = selectedItem.getCid();
                    if (cid == 0L) {
                        cid = NativeApi.getApiFacade().GetUserService().GetLocalUserDetail(0,
                                selectedItem.getId()).getCorpInfo().getCid();
                    }
                    long corpId = cid;
                    KKClient.getService(CorpService.class).getLocationCorpType(cid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    if (CorpTypeEnum.unKnowType.getCode() == integer) {
                                        KKClient.getService(CorpService.class).getCorpType(corpId);
                                    }
                                }
                            });
                    if (selectedItem == null) {
                        return;
                    }
                    // Header or expanded rows end here, after the corp lookup, without any change
                    // to selection.
                    if (selectedItem instanceof ExpandableTreeItem || selectedItem.isExpanded()) {
                        return;
                    }
                    // In multi-select mode or for locked items, selection is left to the listener
                    // and the row is only redrawn; no count check runs.
                    if (presenter.isMultiSelect() || selectedItem.isLocked()) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemSelect(ChooseListFragment.this.adapter, selectedItem);
                        }
                        ChooseListFragment.this.adapter.notifyItemChanged(position);
                        return;
                    }

                    // A missing count means one member; a non-numeric count makes parseInt throw
                    // NumberFormatException.
                    int memberCount = TextUtils.isEmpty(selectedItem.getMemberCount()) ? 1 : Integer.parseInt(selectedItem.getMemberCount());
                    // item type 10010 counts the members of every selectable item in the list
                    if (selectedItem.getItemType() == 10010) {
                        // Sums the counts of every non-header row; for example, counts "", "4" and
                        // "2" give 1 + 4 + 2 = 7.
                        int total = 0;
                        for (TreeItem item : items) {
                            if (item == null) {
                                continue;
                            }
                            if (item instanceof ExpandableTreeItem || item.isExpanded()) {
                                continue;
                            }
                            int count = TextUtils.isEmpty(item.getMemberCount()) ? 1 : Integer.parseInt(item.getMemberCount());
                            total += count;
                        }
                        memberCount = total;
                    }
                    // The toggle goes ahead when the item is already selected or canSelectCount
                    // returns false for memberCount. Otherwise onLimitReached is called and the
                    // row is not redrawn.
                    if (selectedItem.isSelected() || !presenter.canSelectCount(memberCount)) {
                        selectedItem.setSelected(!selectedItem.isSelected());
                        // A 10010 row applies its new state to all items, and any other row
                        // updates its parent's state. In both cases submitSelection then reports
                        // the result.
                        if (selectedItem.getItemType() == 10010) {
                            presenter.selectAllItems();
                        } else {
                            presenter.updateParentState();
                        }
                        presenter.submitSelection();
                    } else {
                        chooseCallback.onLimitReached();
                        return;
                    }

                    ChooseListFragment.this.adapter.notifyItemChanged(position);
                }
            });
        }
        // The watermark decoration is added only when a context is present and the helper enables
        // it for this activity.
        if (getContext() != null && WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity())) {
            rvMember.addItemDecoration(new ScrollWatermarkDecoration(getContext()));
        }
    }

    public final void initSideBar() {
        ChooseOptions settings = chooseCallback.getSettings();
        // The sidebar is shown only when the options' include-self flag is set; otherwise no touch
        // listener is attached.
        if (settings.isIncludeSelf()) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
            return;
        }
        sideBar.setOnTouchSectionListener(new EasyRecyclerViewSidebar.OnTouchSectionListener() {
            @Override
            public void onTouchTextSection(int position, TextItem section) {
                // The top section scrolls to row 0. Any other section scrolls to the first header
                // row whose name equals the section text, and does nothing if none matches.
                if (!sideBar.isTopSection(section)) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        TreeItem item = adapter.getItem(i);
                        if (item instanceof ExpandableTreeItem) {
                            if (TextUtils.equals(item.getName(), section.text)) {
                                scrollToPosition(i);
                                break;
                            }
                        }
                    }
                } else {
                    scrollToPosition(0);
                }
            }


            @Override
            public void onTouchIconSection(int postion, IconItem section) {

            }
        });

    }

    @Override
    public void refresh() {
        // Shows the same toast as a refused cross-selection tap and reloads nothing.
        DialogUtils.showStatusToast(getContext(), getString(R.string.choose_list_cross_cloud_selected_more), false);
    }

    @Override
    public int getSelectMode() {
        return mSelfCloudId;
    }

    @Override
    public void setSearchEnabled(boolean enable) {
        // Needs the adapter from initRecyclerView; the ext-contact page reads this select mode to
        // decide whether to forward selections.
        adapter.setSelectMode(enable);
    }

    public void refresh2() {
        // The presenter exists only after onCreate, so earlier calls do nothing.
        if (presenter != null) {
            presenter.onOptionChanged();
        }
    }

    /**
     * Puts the row at the top of the viewport with offset 0; the cast relies on the
     * LinearLayoutManager set in initRecyclerView.
     */
    public final void scrollToPosition(int position) {
        Logger.debugRaw("scrollToPosition: position ---> " + position);
        ((LinearLayoutManager) rvMember.getLayoutManager())
                .scrollToPositionWithOffset(position, 0);
    }

    public void filterContacts(String filterWord) {
        // Delegates to the presenter, which exists only from onCreate on.
        presenter.search(filterWord);
    }

    public void setCurrentItem(TreeItem currentItem) {
        this.currentItem = currentItem;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setSelector(DataListSource selector) {
        this.selector = selector;
    }

    public void setChooseCallback(ChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    public interface ItemClickListener extends Serializable {
        void onItemSelect(ChatMessageAdapter sender, TreeItem item);

        void onItemChildClick2(ChatMessageAdapter sender, View view, TreeItem item);
    }

    /**
     * Supplies the options and the shared selection state. This class itself calls only
     * getSettings and onLimitReached, and hands the callback to the presenter for the rest.
     */
    public interface ChooseCallback {
        void onSelectionChanged(TreeItem item, List<DataItem> allSelectItems);

        LinkedHashMap<String, TreeItem> getSelectedMap();

        ChooseOptions getSettings();

        boolean onCrossCloudSelect(PrioritizedDataItem item, boolean isSelected);

        boolean checkSelectLimit(int selectCount);

        void onLimitReached();
    }

    @Override
    public void onSearchTextChanged(String query) {
        filterContacts(query);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public ChatMessageAdapter getSearchHelper() {
        return adapter;
    }

    @Override
    public String getString2(@StringRes int resId) {
        return getString(resId);
    }

    @Override
    public void showItems(List<? extends TreeItem> list) {
        // A null list keeps the current rows.
        if (list == null) {
            return;
        }
        items.clear();
        sectionNames.clear();
        for (TreeItem item : list) {
            // The signed-in user's own row is kept with its cid untouched.
            if (item.getId() == KKClient.getService(AuthService.class).getUid()) {
                items.add(item);
            } else {
                // With no fixed cid, a data-type 3 item takes its cid from cached user info. If
                // none is cached or the value is not positive, the cid is set to 0 and a
                // user-detail request is started, with no result handling here.
                if (item.getDataType() == 3 && cid == 0L) {
                    KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(item.getId());
                    long ucid = userInfo != null ? userInfo.getmUCid() : 0L;
                    if (ucid <= 0) {
                        item.setCid(0L);
                        items.add(item);
                        KKClient.getService(UserService.class).getUserDetailInfo(item.getId(), false).subscribe();
                    } else {
                        item.setCid(ucid);
                        items.add(item);
                    }
                } else {
                    // Other items get the fixed cid, or the base class's mCid when the fixed cid
                    // is 0.
                    item.setCid(cid == 0 ? mCid : cid);
                    items.add(item);
                }
            }
        }
        // Section names are collected after the loop so they follow the final row order.
        for (TreeItem item : items) {
            if (item instanceof ExpandableTreeItem) {
                sectionNames.add(item.getName());
            }
        }
        refreshList();
        // The callback receives the adapter's data rather than the incoming list.
        if (dataCallback != null && adapter != null)
            dataCallback.onDataReady(adapter.getData());
    }

    @Override
    public void clearSearch() {
        // Only redraws; the presenter's search query is not reset here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation and binding come first because initRecyclerView and initSideBar use rvMember
        // and sideBar.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_corp_tree, null);
        ButterKnife.bind(this, rootView);
        presenter = createPresenter();
        // The data source is set, and the adapter is built, before onOptionChanged starts the
        // load.
        presenter.setDataSource(selector);
        initRecyclerView();
        initSideBar();
        presenter.onOptionChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Both guards cover a fragment destroyed before these objects were created.
            adapter.disposeAll();
        }
        if (presenter != null) {
            presenter.release();
        }

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws on every resume.
        refreshList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCorpTypes(ChooseItemBase[] corpTypes) {
        this.corpTypes = corpTypes;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void refreshList() {
        // The presenter and sidebar are used only while the fragment is attached and not being
        // removed; the adapter is redrawn and fully expanded regardless.
        if (!isRemoving() && isAdded()) {
            presenter.refreshOptions();
            sideBar.setSections(sectionNames.toArray(new String[0]));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.expandAll();
        }
    }
}
