/*
 * Search page whose presenter talks back through the ModuleListView callbacks. initView inflates
 * the layout and picks up the record view, result list and footer held by the base class. It then
 * adds a clear-history button, creates the presenter, lays out the history records as wrapping
 * chips, starts the presenter and registers for EventBus events. A navbar search switches to
 * result mode and asks the presenter to search; showTabs then fills the result list. showModules
 * builds a three-column grid of module shortcuts whose taps openModule routes by type. onDestroy
 * stops the presenter and unregisters from EventBus; in between, AppEvents are forwarded to the
 * presenter on the main thread.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import app.home.contract.ModuleListView;
import shared.lib.app.databinding.SearchBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ImManager;
import app.event.AppEvent;
import com.platform.common.util.device.DensityUtils;
import app.router2.Router;
import app.provider.ServiceLocator;
import shared.lib.ui.navbar.search.SearchViewHolder;
import lib.core.ui.utils.ViewUtil;
import framework.core.ui.widget.dialog.DialogUtil;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面功能：搜索页面
 *
 */
@Route(path = "/activity/search")
public class SearchActivity extends CommonSearchActivity implements ModuleListView {

    /**
     * Created on the first showTabs call and reused afterwards; it is null until then, which is
     * why showModuleCount checks it.
     */
    public SearchAdapter searchAdapter;
    /**
     * Created on the first non-empty showModules call; later calls only toggle visibility, so the
     * grid keeps the list it was created with.
     */
    public SearchModuleAdapter moduleAdapter;
    public ISearch$IPresenter presenter;
    /**
     * The navbar cast to SearchViewHolder, which gives access to searchInput for prefilling and
     * the hint.
     */
    public SearchViewHolder viewHolder;
    public SearchBinding binding;

    /**
     * Appends a "clear history" text to the parent of the record title, so searchRecordView must
     * already be assigned. Confirming the dialog clears all records; the cancel listener does
     * nothing.
     */
    public void addClearHistoryButton() {
        ViewGroup parent = (ViewGroup) searchRecordView.titleView.getParent();
        TextView clearHistoryView = new TextView(this);
        clearHistoryView.setTextSize(14);
        clearHistoryView.setText(R.string.search_clear_history);
        clearHistoryView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        clearHistoryView.setOnClickListener(v -> {
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.search_clear_all_data), true, (dialog, which) -> {
                searchRecordView.clearRecords();
            }, (dialog, which) -> {

            });
        });
        // Margins are given in dp and converted to pixels: 5dp on the left, 14dp on the right.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(5);
        params.rightMargin = DensityUtils.dp2px(14);
        parent.addView(clearHistoryView, params);
    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // An empty list hides the whole module area; modules is expected to be non-null.
        if (modules.isEmpty()) {
            binding.moduleContainer.setVisibility(View.GONE);
        } else {
            binding.moduleContainer.setVisibility(View.VISIBLE);
            if (moduleAdapter == null) {
                moduleAdapter = (SearchModuleAdapter) ModuleFactory.ADAPTER.create("SearchModuleAdapter", getContext(), modules);
                moduleAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                        // position indexes the modules list captured when the adapter was first
                        // created.
                        openModule(modules.get(position).getType());
                    }
                });
                binding.moduleRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                binding.moduleRecycler.setAdapter(moduleAdapter);
            }
        }
    }

    @Override
    public void showModuleTitle(String resultTitle) {
        // A null or empty title hides the title bar; otherwise the text goes into tv_resultTitle
        // inside the container.
        if (TextUtils.isEmpty(resultTitle)) {
            binding.resultTitleContainer.setVisibility(View.GONE);
        } else {
            binding.resultTitleContainer.setVisibility(View.VISIBLE);
            ((TextView) binding.resultTitleContainer.findViewById(R.id.tv_resultTitle)).setText(resultTitle);
        }
    }

    @Override
    public void showModuleCount(int position) {
        // Ignored until showTabs has created the adapter; position is the adapter row to redraw.
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Builds one history chip: single line, ellipsized at the end, with 12dp side margins and a 10
     * pixel bottom margin. Tapping it passes the chip's trimmed text to the record listener, if
     * one is set.
     */
    public TextView createRecordItem(String record) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dip2px(getContext(), 12);
        llp.setMargins(margin, 0, margin, 10);
        TextView historyItem = new TextView(getContext());
        historyItem.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));
        historyItem.setSingleLine();
        historyItem.setEllipsize(TextUtils.TruncateAt.END);
        historyItem.setText(record);
        historyItem.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        historyItem.setTextSize(14);
        int itemPadding = DensityUtils.dip2px(getContext(), 17);
        int itemPaddingVertical = DensityUtils.dip2px(getContext(), 10);
        historyItem.setPadding(itemPadding, itemPaddingVertical, itemPadding, itemPaddingVertical);
        historyItem.setLayoutParams(llp);
        ViewUtil.setGravity(historyItem, margin / 3, Gravity.START);
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = ((TextView) v).getText().toString().trim();
                if (searchRecordView.searchRecordListener != null) {
                    searchRecordView.searchRecordListener.onRecordClick(keyword);
                }
            }
        });
        return historyItem;
    }

    /**
     * Maps a module type to a destination. Types 0 and 6 reopen this search route with an empty
     * keyword and TAG 0 or 6, types 2 and 3 open the IM plugin's search with type "1" or "2", and
     * type 5 opens the delegator's search. Any other type does nothing.
     */
    public void openModule(int type) {
        switch (type) {
            case 0:
                // fromSearchPage is true when the current context is a CommonSearchActivity, which
                // this class extends.
                PageRouter.getsInstance().build("/activity/search").withTransition(
                        R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).
                        withString("search_keyword", "").
                        withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).
                        withInt("TAG", 0).navigation(getActivity());
                break;
            case 2:
                openSearchPage("1");
                break;
            case 3:
                openSearchPage("2");
                break;
            case 5:
                ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegator().openSearch(
                        this, "", true);
                break;
            case 6:
                PageRouter.getsInstance().build("/activity/search").withTransition(
                        R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).
                        withString("search_keyword", "").
                        withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).
                        withInt("TAG", 6).navigation(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * The first call creates the adapter from tabBeans and attaches it to the list. Later calls do
     * not pass the new tabBeans; they only update the keyword, redraw the list and scroll back to
     * the top.
     */
    @Override
    public void showTabs(List<Map<String, String>> tabBeans) {
        binding.resultContainer.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
        if (searchAdapter == null) {
            searchAdapter = (SearchAdapter) ModuleFactory.ADAPTER.create("SearchAdapter", tabBeans);
            searchAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                    // the adapter packs group and child index into one position
                    int groupPosition = position / 100;
                    int childPosition = position % 100;
                    presenter.onItemClick(groupPosition, currentKeyword, childPosition);
                }
            });
            searchAdapter.setKeyword(currentKeyword);
            resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            resultRecyclerView.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyword(currentKeyword);
            searchAdapter.notifyDataSetChanged();
            resultRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Sends a two-entry map with method "goSearch" and the given type to the IM plugin's
     * "provider" target through openNewPage.
     */
    public void openSearchPage(String type) {
        Map<String, String> map = new HashMap<>(2);
        map.put("method", "goSearch");
        map.put("type", type);
        Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", map, null);
    }

    /**
     * true is history mode, which shows the history and hides the results and the footer. false
     * hides both history and results and shows the footer until showTabs swaps the results in.
     */
    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            binding.historyContainer.setVisibility(View.VISIBLE);
            binding.resultContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            binding.historyContainer.setVisibility(View.GONE);
            binding.resultContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the history area as wrapping rows. Each record becomes a chip that is appended to
     * the last row when it fits, or starts a new horizontal row when it does not. Nothing happens
     * if the record view or its container or content view is missing. With no records the view is
     * hidden.
     */
    @Override
    public void initData() {
        super.initData();
        SearchRecordView recordView = this.searchRecordView;
        if (recordView != null && recordView.recordContainer != null && recordView.contentView != null) {
            List<String> records = recordView.records;
            if (records != null && !records.isEmpty()) {
                this.searchRecordView.recordContainer.removeAllViews();
                // An UNSPECIFIED spec lets measure() report each view's natural width, independent
                // of the screen.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                for (String record : this.searchRecordView.records) {
                    LinearLayout row = null;
                    if (this.searchRecordView.recordContainer.getChildCount() > 0) {
                        LinearLayout container = this.searchRecordView.recordContainer;
                        row = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
                        // The last row is measured again on every pass because chips may have been
                        // added to it since the previous measurement.
                        row.measure(measureSpec, measureSpec);
                    }
                    TextView recordItem = createRecordItem(record);
                    recordItem.measure(measureSpec, measureSpec);
                    // start a new row when the item no longer fits into the last one
                    if (row == null || recordItem.getMeasuredWidth() + row.getMeasuredWidth() > this.searchRecordView.maxWidth - 40) {
                        row = new LinearLayout(getContext());
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        this.searchRecordView.recordContainer.addView(row);
                    }
                    // Empty records get no chip.
                    if (!TextUtils.isEmpty(record)) {
                        row.addView(recordItem);
                    }
                }
                this.searchRecordView.setVisibility(View.VISIBLE);
            } else {
                this.searchRecordView.setVisibility(View.GONE);
            }
        }
    }

    public void initPresenter() {
        presenter = (ISearch$IPresenter) ModuleFactory.PRESENTER.create("SearchPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        // Order matters here. The layout must be set before the findViewById calls, the record
        // view must be found before addClearHistoryButton, and the presenter must be started
        // before its hint resource is read.
        binding = SearchBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        searchRecordView = (SearchRecordView) findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_result);
        footerView = findViewById(R.id.footer);
        viewHolder = (SearchViewHolder) pageControl.getNbBar();
        getNbViewHolder().nbRightTexts[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));
        binding.moduleRecycler.setHasFixedSize(true);
        binding.moduleRecycler.setNestedScrollingEnabled(false);
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setNestedScrollingEnabled(false);
        // Clears the fullscreen flag so the system status bar is shown on this page.
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        searchRecordView.titleView.setTextSize(14);
        ViewUtil.setGravity(searchRecordView.titleView, 0, Gravity.START);
        addClearHistoryButton();
        Intent intent = getIntent();
        intent.getIntExtra("TAG", -1);
        intent.putExtra("searchType", "-1");
        // A keyword passed by the caller is prefilled into the search box; a null or empty value
        // leaves the box as it is.
        String searchKeywords = intent.getStringExtra("search_keyword");
        if (!TextUtils.isEmpty(searchKeywords)) {
            viewHolder.searchInput.setText(searchKeywords);
        }
        // Hides the history area when there is nothing to show; initData repeats this check after
        // rebuilding.
        if (searchRecordView.records == null || searchRecordView.records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        }
        initPresenter();
        initData();
        presenter.start();
        // The hint resource comes from the presenter, so it is read only after start().
        viewHolder.searchInput.setHint(presenter.getSearchHintResId());
        EventBus.getDefault().register(this);
    }

    @Override
    public void showHint(String record) {
        // Adds the record to the history; the call is ignored if the record view does not exist
        // yet.
        if (searchRecordView != null)
            searchRecordView.addRecord(record);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
        // Registration happens only at the end of initView, so the check avoids unregistering a
        // page that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNbSearch(String searchKeyword) {
        super.onNbSearch(searchKeyword);
        // Hides the status page, switches to result mode and then lets the presenter run the
        // search.
        pageControl.getStatusPage().hide();
        setSearchMode(false);
        presenter.startSearch(searchKeyword);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        // Clearing the search box returns to history mode and rebuilds the chips, so records added
        // during searching appear.
        setSearchMode(true);
        initData();
    }

    /**
     * Delivered on the main thread, so the presenter can update views while handling the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        presenter.onReceiveMsg(event);
    }


}
