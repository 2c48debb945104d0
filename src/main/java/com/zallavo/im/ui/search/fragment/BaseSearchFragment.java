/*
 * Shows search results for the keyword typed into the SearchInputView controller, and shows an
 * index page of category tabs and history while there is no keyword. Each keyword change reaches
 * doSearch, which asks the presenter for results and stores the returned request count in
 * pendingRequests. The presenter answers through searchNodes once per result type, or through
 * searchKeyword, which shows the fail layout. Every searchNodes call merges its nodes into
 * searchNodes, regroups all of them into sorted label sections and hands those to the adapter.
 * setController must be called before the view is created and before resume, since both paths use
 * controller and initRecyclerView finishes the page when it is null.
 */
package com.zallavo.im.ui.search.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.contact.ApplyGroupInfoActivity;
import com.zallavo.im.ui.search.SearchActivity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.HasMoreEntity;
import com.zallavo.im.ui.search.model.LabelEntity;
import com.zallavo.im.ui.search.model.SearchAppNode;
import com.zallavo.im.ui.search.model.SearchApplyGroupInfo;
import com.zallavo.im.ui.search.model.SearchApplyGroupNode;
import com.zallavo.im.ui.search.model.SearchCrossCloudUserNode;
import com.zallavo.im.ui.search.model.SearchGroupNode;
import com.zallavo.im.ui.search.model.SearchMessageNode;
import com.zallavo.im.ui.search.model.SearchUserNode;
import com.zallavo.im.ui.search.ui.SearchIndexView;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniVerType;

import app.recall.FeatureSwitches;
import app.search.presenter.SearchInputView;
import app.search.presenter.SearchPresenter2;
import app.search.presenter.SearchPresenter3;
import app.search.presenter.SearchResultView;
import app.calendar.search.model.SearchScope;
import app.calendar.search.tab.SearchTab;
import search.adapter.SearchResultAdapter;
import app.common.AppGlobals;
import app.common.AuthLogger;
import app.url.UrlUtils;
import app.dialog2.DialogUtils;
import app.file.transfer.FileUrls;
import app.manager.SelfInfoStore.FlagObservable;
import app.manager.SelfInfoStore;
import route.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Description: 搜索基类
 */

public class BaseSearchFragment extends BaseFragment implements SearchPresenter2,
        BaseQuickAdapter.RequestLoadMoreListener, Observer {

    /**
     * Mutable static shared by every instance and returned by getSearchType; because shouldReload
     * compares the two, in this class only pendingRequests decides a reload, while a subclass that
     * returns another type always reloads.
     */
    public static int searchType = 0x10119 | 0x400;

    public SearchInputView controller;

    @BindView(R.id.rv_search_result)
    public RecyclerView rvSearchResult;
    @BindView(R.id.root_watermark_layout)
    public WaterMarkLinearLayout rootWatermarkLayout;
    public SearchIndexView searchIndexView;
    public View commonEmptyView;

    /**
     * The same list instance is cleared and refilled on each result callback and then passed to
     * adapter.setNewData.
     */
    public List<MultiItemEntity> displayItems = new ArrayList<>();
    /**
     * Nodes collected from all result callbacks for the current keyword; doSearch clears it when
     * the keyword changes and removeStaleNodes prunes it per callback.
     */
    public List<BaseSearchNode> searchNodes = new ArrayList<>();
    /**
     * Posts the delayed empty-view switch; searchNodes cancels all of its pending messages first,
     * so only the latest callback's switch can run.
     */
    public Handler handler = new Handler();
    public Set<String> keywordSet = new HashSet<>();

    /**
     * True after the root view is first built, so the next resume searches the controller's
     * keyword if it differs; cleared at the end of onFragmentResume.
     */
    public boolean needsRefresh = true;
    public SearchResultView presenter;
    public SearchScope category;
    public LinearLayoutManager layoutManager;
    public View rootView;
    public SearchResultAdapter adapter;
    /**
     * Bit flags read in onFragmentResume: with 2 set, a query that differs from the current
     * keyword is pushed back to the controller instead of searched; with 4 set, an empty query is
     * pushed back and no search runs.
     */
    public int backFlags = 0;
    /**
     * When true, an empty keyword shows the common empty view instead of the index view in
     * updateEmptyView.
     */
    public boolean emptyFlag = false;
    /**
     * Count of result callbacks still expected for the current keyword, set by doSearch and
     * decremented by searchNodes and searchKeyword; for example 3 becomes 0 after the third
     * callback, and shouldReload turns true.
     */
    public int pendingRequests = 0;
    /**
     * Category tabs shown on the index view; rebuilt by initTypeItems, including when the
     * self-info flag changes.
     */
    public List<SearchTab> typeItems = new ArrayList<>();

    public View indexView;
    public View searchingView;
    public View failView;
    public String keyword;

    /**
     * Cached because createIndexView registers an observer and calls the presenter, which should
     * happen only once per instance.
     */
    public View getIndexView() {
        if (indexView == null) {
            indexView = createIndexView();
        }
        return indexView;
    }

    public void setCategory(SearchScope category) {
        this.category = category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the count of the first node with the given item type, or 0 when none matches or the
     * list is empty.
     */
    public int getCountByType(int type, List<BaseSearchNode> nodes) {
        for (BaseSearchNode node : nodes) {
            if (node.getItemType() == type) {
                return node.getCount();
            }
        }
        return 0;
    }


    /**
     * Maps a node's item type to its section title; any type not listed yields an empty title.
     */
    public String getLabelName(BaseSearchNode node) {
        String title = "";
        switch (node.getItemType()) {
            case 2:
                title = getString(R.string.contact);
                break;
            case 5:
                title = getString(R.string.my_group);
                break;
            case 6:
                title = getString(R.string.chat_record);
                break;
            case 10:
                title = getString(R.string.kk_search_apply_group);
                break;
            case 3:
                title = getString(R.string.kk_search_user_cross_cloud);
                break;
            case 8:
                title = getString(R.string.kk_search_app);
                break;

        }
        AuthLogger.debugWithTag("BaseSearchFragment", "getLabelNameByType title --> " + title);

        return title;
    }

    public void updateSearchHint(String title) {
        controller.showHistory(title);
    }

    /**
     * Inflated once and set as the adapter's empty view, so it is visible only while the result
     * list has no data.
     */
    public void showSearchingView() {
        if (searchingView == null) {
            searchingView = LayoutInflater.from(AppGlobals.appContext).inflate(R.layout.kk_layout_search_searching, null);
        }
        adapter.setEmptyView(searchingView);
    }

    /**
     * The string argument fills the "more" text; buildLabelEntities passes the section title here,
     * and the stored type is what openMoreResults receives when the row is clicked.
     */
    public BaseSearchNode createMoreEntity(int type, String keyword) {
        HasMoreEntity entity = new HasMoreEntity(getString(R.string.more_search_data, keyword));
        entity.setType(type);
        return entity;
    }

    public final View inflateCommonEmptyView() {
        return LayoutInflater.from(AppGlobals.appContext).inflate(R.layout.search_commom_empty, null);
    }

    public String getAllSearchTitle() {
        return getString(R.string.search_all);
    }

    /**
     * 获取当前搜索的类型
     */
    public int getSearchType() {
        return searchType;
    }


    /**
     * Hook called for every node in buildLabelEntities, before the validity filter.
     */
    public void onNodeBound(BaseSearchNode node) {

    }

    /**
     * A non-null return is added to the adapter as a footer view.
     */
    public View createHeaderView() {
        return null;
    }

    /**
     * Steps run in order: adapter and presenter must exist before readArguments, because it may
     * call doSearch, which uses both; updateEmptyView(true) then sets the index view as the empty
     * view, and it calls the presenter too.
     */
    public void initRecyclerView() {
        adapter = new SearchResultAdapter(getContext());
        rvSearchResult.setAdapter(adapter);
        setHasOptionsMenu(true);
        if (null == presenter) {
            //绑定presenter
            presenter = new SearchPresenter3(this);
        }
        adapter.setHeaderFooterEmpty(false, false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResult.setLayoutManager(layoutManager);
        View view = createHeaderView();
        if (view != null)
            adapter.addFooterView(view);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        rvSearchResult.addOnItemTouchListener(new com.torlaren.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = BaseSearchFragment.this.adapter.getData().get(position);
                // Item type 1 rows are treated as HasMoreEntity "more" rows and open the full
                // result page for their stored type.
                if (entity.getItemType() == 1) {
                    openMoreResults(((HasMoreEntity) entity).getType());
                } else if (entity instanceof BaseSearchNode) {
                    // For a result node: navigate to its target, report it to the controller, then
                    // have the presenter show the type result for the current keyword and
                    // category.
                    onNodeClick(((BaseSearchNode) entity), adapter, position);
                    controller.openNode((BaseSearchNode) entity);
                    presenter.showTypeResult(keyword, category);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setEnableLoadMore(false);
        updateEmptyView(true);
        if (controller == null) {
            finish();
        }
    }

    /**
     * The keyword defaults to "" so it is never null. back_flags is read
     * after the search starts.
     */
    public void readArguments(Bundle arg) {
        keyword = arg.getString("key", "");
        if (!TextUtils.isEmpty(keyword))
            doSearch(keyword);
        backFlags = arg.getInt("back_flags", 0);
    }

    /**
     * Builds the tabs in display order; the cross-cloud tab appears only while the self-info flag
     * is enabled, and the two app tabs only while the "search_app" switch is not enabled.
     */
    public final void initTypeItems() {
        typeItems.clear();
        typeItems.add(new SearchTab(SearchScope.USER_INFO, R.string.search_people, R.drawable.link_man_selector));
        if (SelfInfoStore.instance.isFlagEnabled()) {
            typeItems.add(new SearchTab(SearchScope.USER_CROSS_CLOUD, R.string.kk_search_user_cross_cloud, R.drawable.cc_search_icon_user_cross));
        }
        typeItems.add(new SearchTab(SearchScope.GROUP_LIST, R.string.search_group, R.drawable.group_chat_selector));
        if (!FeatureSwitches.isSwitchEnabled("search_app")) {
            typeItems.add(new SearchTab(SearchScope.APP, R.string.kk_search_app, R.drawable.search_app_selector));
        }
        if (!FeatureSwitches.isSwitchEnabled("search_app")) {
            typeItems.add(new SearchTab(SearchScope.RECORD_APP_ALL, R.string.kk_search_app_msg, R.drawable.search_app_msg_selector));
        }
        typeItems.add(new SearchTab(SearchScope.RECORD_ALL, R.string.search_record, R.drawable.record_selector));
    }

    /**
     * Groups nodes into label sections: consecutive nodes of the same item type share one
     * LabelEntity, and a type change starts a new one, so one type split by another yields two
     * sections. For example, five contact nodes each with total 5 and a cap of 3 give one section
     * with nodes 1 to 3 plus a "more" row; nodes 4 and 5 are dropped because the section then
     * holds four items.
     */
    public List<LabelEntity> buildLabelEntities(List<BaseSearchNode> nodes) {
        if (nodes == null)
            return new ArrayList<>();
        int nodeType = -1;
        List<LabelEntity> list = new ArrayList<>();
        LabelEntity labelEntity = null;
        String title = "";
        for (int i = 0; i < nodes.size(); i++) {
            BaseSearchNode node = nodes.get(i);
            onNodeBound(node);
            if (!isValidNode(node)) {
                continue;
            }
            if (nodeType != node.getItemType() || labelEntity == null) {
                title = getLabelName(node);
                int itemType = node.getItemType();
                mapItemType(itemType);
                labelEntity = new LabelEntity(itemType, title);
                list.add(labelEntity);
                nodeType = node.getItemType();
            }
            int maxSubItems = getMaxSubItems();
            // A cap of zero or less means no limit.
            if (maxSubItems <= 0) maxSubItems = Integer.MAX_VALUE;
            if (labelEntity.getSubItems() == null || labelEntity.getSubItems().size() < maxSubItems) {
                labelEntity.addSubItem(node);
                // A section is closed when it reaches the cap or when its last node is reached,
                // meaning the end of the list or a next node of another type.
                if (labelEntity.getSubItems().size() == maxSubItems
                        || (i == nodes.size() - 1 || (nodes.size() > i + 1 && (nodes.get(i + 1)).getItemType() != node.getItemType()))) {
                    // The "more" row depends on the node's total exceeding a fixed 3, not on
                    // getMaxSubItems.
                    if (node.getTotal() > 3) {
                        BaseSearchNode moreEntity = createMoreEntity(nodeType, title);
                        // If a subclass returns no "more" entity, the node is flagged as the last
                        // one instead.
                        if (moreEntity != null)
                            labelEntity.addSubItem(moreEntity);
                        else
                            node.setLastOne(true);
                    }
                }
            }
        }
        return list;
    }

    public int mapItemType(int itemType) {
        return itemType;
    }

    /**
     * Default number of nodes per section; return zero or less for no limit.
     */
    public int getMaxSubItems() {
        return 3;
    }


    @Override
    public String getName() {
        // Appending hashCode gives each instance a distinct name.
        return super.getName() + "-" + hashCode();
    }

    @Override
    public void attachPresenter(SearchResultView presenter) {

    }

    @Override
    public void searchHistory(List<String> history) {
        // History arrives before the index view exists if nothing has shown it yet; it is then
        // ignored.
        if (searchIndexView != null) {
            searchIndexView.setFlowDates(history);
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void searchKeyword(String keyword) {
        // Drops callbacks for a keyword that is no longer current, or after the fragment has left
        // its activity.
        if (getActivity() == null || !TextUtils.equals(keyword, this.keyword)) return;
        pendingRequests--;
        if (failView == null) {
            failView = LayoutInflater.from(AppGlobals.appContext).inflate(R.layout.kk_layout_search_fail, null);
        }
        adapter.setEmptyView(failView);
    }

    public final boolean shouldReload() {
        // Returns true when the search type differs; otherwise true only when no request is
        // pending, for example false at pendingRequests 2 and true at 0.
        return getSearchType() != searchType ? true : pendingRequests > 0 ? false : true;
    }

    /**
     * Overridable filter for buildLabelEntities; here it only rejects null.
     */
    public boolean isValidNode(BaseSearchNode node) {
        return node != null;
    }

    @Override
    public void searchNodes(String keyword, int searchType, List<BaseSearchNode> nodes) {
        if (isFinishing() || getActivity() == null) return;
        if (nodes == null && !TextUtils.isEmpty(keyword)) {
            getActivity();
        }
        // Cancels any queued empty-view switch, even when this callback is then dropped as stale.
        handler.removeCallbacksAndMessages(null);
        if (!TextUtils.equals(keyword, this.keyword)) {
            return;
        } else {
            // The decrement comes before shouldReload, so the last expected callback is the one
            // that posts the switch.
            pendingRequests--;
            // After 200 ms the empty view becomes the common empty view, or the index view if the
            // keyword is empty, replacing the searching view.
            if (shouldReload()) handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateEmptyView(false);
                }
            }, 200);
        }

        // Removing this callback's type first means a repeat answer for that type replaces earlier
        // nodes instead of duplicating them.
        removeStaleNodes(searchType, keyword);

        if (nodes != null) {
            searchNodes.addAll(nodes);
        }

        // All collected nodes are regrouped each time, not just the new ones.
        final List<LabelEntity> labelEntities = buildLabelEntities(searchNodes);

        // Collections.sort is stable, so sections with equal order keep the order in which they
        // were built.
        Collections.sort(labelEntities, new Comparator<LabelEntity>() {
            @Override
            public int compare(LabelEntity o1, LabelEntity o2) {
                return o1.order() - o2.order();
            }
        });
        displayItems.clear();
        displayItems.addAll(labelEntities);
        adapter.setKeyword(keyword);
        adapter.setNewData(displayItems);
        // Expands every label so its sub-items show under the header.
        adapter.expandAll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so a recreated view reuses it and skips binding and setup.
        if (rootView == null) {
            initTypeItems();
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            needsRefresh = true;
        }
        // Rebuilt here when the presenter was cleared or never created.
        if (null == presenter) {
            //绑定presenter
            presenter = new SearchPresenter3(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in createIndexView.
        SelfInfoStore.instance.removeFlagObserver(this);
        if (null != presenter) {
            presenter.stop();
            // Cleared so later doSearch calls return early.
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the adapter from the RecyclerView when the fragment detaches.
        if (rvSearchResult != null)
            rvSearchResult.setAdapter(null);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Subscribes on every resume because the subscription is disposed at pause; keystrokes
        // settle for 300 ms before one query is handled on the main thread.
        controller.keywordObservable().debounce
                (300, TimeUnit.MILLISECONDS)
                .compose(BaseSearchFragment.this.<CharSequence>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence keyword) {
                        final String query = keyword.toString();
                        if (!TextUtils.equals(BaseSearchFragment.this.keyword, query) && (backFlags & 2) > 0) {
                            controller.setKeyword(query);
                        } else {
                            // An empty query makes sure the index view exists; without flag 4 it
                            // still goes on to doSearch with the empty query.
                            if (TextUtils.isEmpty(query)) {
                                indexView = getIndexView();
                                if ((backFlags & 4) > 0) {
                                    controller.setKeyword(query);
                                    return;
                                }
                            } else if (commonEmptyView == null) {
                                commonEmptyView = inflateCommonEmptyView();
                            }
                            AuthLogger.debugWithTag("BaseSearchFragment", "doSearch  -> " + query);
                            // Re-running doSearch for an unchanged keyword would keep old nodes
                            // and reset pendingRequests, so only changed queries search.
                            if (!TextUtils.equals(BaseSearchFragment.this.keyword, query))
                                doSearch(query);
                        }
                    }
                });
        updateSearchHint(getAllSearchTitle());
        // On the first resume after view creation, searches the controller's keyword if it differs
        // from the keyword read from the arguments.
        if (needsRefresh && !TextUtils.equals(controller.getKeyword(), keyword))
            doSearch(controller.getKeyword());
        needsRefresh = false;
    }

    public void openMoreResults(int type) {
        Bundle arguments = new Bundle();
        // Value 6 sets both flag bits 2 and 4 for the opened page.
        arguments.putInt("back_flags", 6);
        controller.openSearchPage(type, arguments);
    }

    @SuppressLint("CheckResult")
    public void onNodeClick(BaseSearchNode node, BaseQuickAdapter adapter, int position) {
        switch (node.getItemType()) {
            case 2:
                long contactId = ((SearchUserNode) node).getUid();
                UserDetailActivity.launch(getActivity(), contactId);
                break;
            case 3:
                contactId = ((SearchCrossCloudUserNode) node).getUid();
                UserDetailActivity.launch(getActivity(), contactId);
                break;
            case 4: {
                SearchMessageNode messageNode = (SearchMessageNode) node;
                long msgId = messageNode.getMsgHit().getSvr_msg_id();
                long chatId = messageNode.getTargetId();
                EConvType convType = messageNode.getConvType();
                // A system conversation with a valid open URL opens that page in the web activity;
                // every other message opens the chat located at the hit message.
                if (convType == EConvType.ECONV_TYPE_SYSTEM) {
                    final String openUrl = messageNode.getMsgHit().getAppMsgOpenUrl();
                    if (TextUtils.isEmpty(openUrl) || !UrlUtils.isValidUrl(openUrl)) {
                        ChatActivity.startLocated(getActivity(), chatId, convType, "", msgId, 0);
                    } else {
                        JsWebActivity.launch(getActivity(), messageNode.getMsgHit().getMsgOpenUrlTitle(), openUrl);
                    }
                } else {
                    ChatActivity.startLocated(getActivity(), chatId, convType, "", msgId, 0);
                }
                break;
            }
            case 5:
                long chatId = ((SearchGroupNode) node).getGroupId();
                String title = node.getName();
                ChatActivity.start(getActivity(), chatId, EConvType.ECONV_TYPE_GROUP, title);
                break;
            case 10: {
                SearchApplyGroupNode groupNode = (SearchApplyGroupNode) node;
                ApplyGroupInfoActivity.start(getActivity(), SearchApplyGroupInfo.copyFromSearchApplyGroupNode(groupNode));
                break;
            }
            case 8:
            case 11:
                final SearchAppNode appNode = (SearchAppNode) node;
                // The hit's type and extend type strings choose between launching a mini app,
                // routing a message URL, and opening the home URL.
                if (TextUtils.equals(appNode.getHit().getType(), "3") && TextUtils.equals(appNode.getHit().getExtend_type(), "4")) {
                    HostProcessMAManager.getInstance().launchFromWay(getContext(),
                            MiniAppUtil.generateInsideAppId(String.valueOf(appNode.getId()), MiniVerType.release.name()),
                            "",
                            new MALaunchConfig(MALaunchConfig.LaunchScene.search, appNode.getHit().getPackage_fid(),
                                    appNode.getHit().getAppName(),
                                    FileUrls.buildFileUrl(appNode.getHit().getFid())));
                } else if (TextUtils.equals(appNode.getHit().getType(), "3") && TextUtils.equals(appNode.getHit().getExtend_type(), "1")) {
                    String url = "torlaren://message/open_message?id=" + appNode.getId() + "&type=3";
                    RouteNavigator.openUrl(url);
                } else {
                    String homeUrl = appNode.getHit().getHomeUrl();
                    if (TextUtils.isEmpty(homeUrl)) {
                        showErrDialog(getString(R.string.kk_open_app_fail));
                        return;
                    }
                    // Links starting with "torlaren" are routed in-app without URL preprocessing.
                    if (homeUrl.startsWith("torlaren")) {
                        RouteNavigator.openUrl(homeUrl);
                        return;
                    }
                    // The home URL is preprocessed by the auth service on an io thread, and the
                    // web page opens on the main thread; any error shows the open-failure dialog.
                    io.reactivex.Observable<String> observable = io.reactivex.Observable.just(homeUrl)
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String s) throws Exception {
                                    return KKClient.getService(AuthService.class).preProcessUrl(s);
                                }
                            });
                    observable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                           @Override
                                           public void accept(String s) throws Exception {
                                               JsWebActivity.launch(getContext(), appNode.getName(), s);
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            showErrDialog(getString(R.string.kk_open_app_fail));
                                        }
                                    });
                }
                break;
        }
    }


    /**
     * && binds before ||, so forceCommon alone selects the index view; otherwise the index view is
     * used only for an empty keyword with emptyFlag false, and keyword "abc" gets the common empty
     * view.
     */
    public void updateEmptyView(boolean forceCommon) {
        View emptyView;
        if (TextUtils.isEmpty(keyword) && !emptyFlag || forceCommon) {
            emptyView = getIndexView();
        } else {
            if (commonEmptyView == null)
                commonEmptyView = inflateCommonEmptyView();
            emptyView = commonEmptyView;
        }
        //主动释放当前视图层级
        if (emptyView != null) {
            // The current empty view is assumed to be a ViewGroup; its children are removed so
            // that a cached view still held there can be added again, since a view may have only
            // one parent.
            ViewGroup oldEmpty = (ViewGroup) adapter.getEmptyView();
            if (oldEmpty != null && oldEmpty.getChildCount() > 0)
                oldEmpty.removeAllViews();
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Builds the index view with the current tabs and registers for self-info flag changes, so
     * update can rebuild the tabs; it calls the presenter, so presenter must already be set.
     */
    public View createIndexView() {
        searchIndexView = new SearchIndexView(getContext());
        searchIndexView.setTypeDates(typeItems);
        SelfInfoStore.instance.addFlagObserver(this);
        presenter.showUserResult(category);
        searchIndexView.setOnSearchIndexViewOnclickListener(new SearchIndexView.OnSearchIndexClickListener() {
            @Override
            public void onTypeItemClick(SearchIndexView.CategoryAdapter adapter, int position) {
                Bundle arguments = new Bundle();
                arguments.putInt("back_flags", 0);
                SearchTab tab = typeItems.get(position);
                ((SearchActivity) getActivity()).openDetailWithArgs(tab.scope, "", arguments, true);
            }

            @Override
            public void onKeyItemClick(SearchIndexView.KeyAdapter adapter, int position) {
                controller.showSuggestion(adapter.getItem(position));
            }

            @Override
            public void onClearHistoryClick(View v) {
                DialogUtils.showConfirmDialog(getActivity(), "", getString(R.string.search_history_clear_msg), getString(R.string.confirm),
                        getString(R.string.cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                // Runs only after the user confirms the clear-history dialog.
                                presenter.showGroupResult(category);
                            }
                        }, null, true).show();
            }
        });
        return searchIndexView;
    }


    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FlagObservable) {
            initTypeItems();
            searchIndexView.setTypeDates(typeItems);
        }
    }

    /**
     * this.keyword may be null. Collected nodes are kept
     * when the same keyword is searched again and cleared when it changes.
     */
    public void doSearch(String query) {
        if (presenter == null) return;
        if (!TextUtils.equals(keyword, query)) {
            searchNodes.clear();
        }
        setKeyword(query);
        if (!TextUtils.isEmpty(query))
            showSearchingView();
        else
            updateEmptyView(false);
        // Each searchNodes or searchKeyword callback for this query counts this number down.
        pendingRequests = presenter.getResultCount(getSearchType(), query, 0, 4);
    }

    /**
     * Removes nodes of the given type and nodes from any other keyword; the iterator's remove
     * avoids ConcurrentModificationException.
     */
    public final void removeStaleNodes(int type, String keyword) {
        for (Iterator<BaseSearchNode> iterator = searchNodes.iterator(); iterator.hasNext(); ) {
            BaseSearchNode node = iterator.next();
            if (node.getItemType() == type || !TextUtils.equals(keyword, node.getKeyword())) {
                iterator.remove();
            }
        }
    }

    /**
     * Must be called before the view is created and before resume; initRecyclerView finishes the
     * page when controller is null.
     */
    public void setController(SearchInputView inputView) {
        this.controller = inputView;
    }
}
