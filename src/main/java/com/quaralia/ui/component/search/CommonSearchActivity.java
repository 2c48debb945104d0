package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.mobile.ui.page.control.SearchNbBar;

/**
 * Base of the search pages (contacts, person chooser, files, global search): a keyword box, the
 * search history of the page's search type ("searchType" extra) and a result list with a loading
 * view. Typing a keyword and pressing search, or tapping a history keyword, calls
 * {@link #onNbSearch(String)} with it; emptying the box calls {@link #onNbSearchClear()}. The
 * subclass runs the search and fills {@link #recyclerView}; it stores a keyword in the history
 * (searchRecordView.saveRecord) once a result of it is used.
 */
public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {

    public static final String EXTRA_SEARCH_TYPE = "searchType";
    public static final String EXTRA_SHOW_RECORDS = "showRecords";

    public SearchRecordView searchRecordView;
    /** The same history view, under the name the file search page uses. */
    public SearchRecordView searchHistory;
    public RecyclerView recyclerView;
    /** A page's own result list and footer, when its layout has them. */
    public RecyclerView resultRecyclerView;
    public View footerView;
    public View loadingView;
    public EditText searchInput;
    /** The keyword of the search on screen, "" when none (also as currentKeyword and keyword). */
    public String searchText = "";
    public String currentKeyword = "";
    public String keyword = "";
    public String searchType = "";
    public boolean showRecords = true;

    /** The extras that open a search page of the given type, with or without its history. */
    public static Intent buildIntent(String searchType, boolean showRecords) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_SHOW_RECORDS, showRecords);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the keyword box is in the navigation bar; pressing search there calls onNbSearch
        SearchNbBar bar = new SearchNbBar(pageControl, this);
        pageControl.setNavBar(bar);
        searchInput = bar.searchInput;
        Intent intent = getIntent();
        Object type = intent.getSerializableExtra(EXTRA_SEARCH_TYPE);
        searchType = type == null ? "" : type.toString();
        showRecords = intent.getBooleanExtra(EXTRA_SHOW_RECORDS, true);
        initView();
        initData();
    }

    /** Lays out the page; a subclass with its own layout sets it and finds searchRecordView itself. */
    public void initView() {
        setLayout(R.layout.wpl_common_search_activity);
        searchRecordView = findViewById(R.id.srv);
        recyclerView = findViewById(R.id.common_search_recycler);
        loadingView = findViewById(R.id.common_search_loading);
        searchRecordView.setSearchRecordListener(this);
    }

    /** Reads the history of this search type. */
    public void initData() {
        searchHistory = searchRecordView;
        if (searchRecordView != null) {
            searchRecordView.setSearchType(searchType);
            if (!showRecords || searchRecordView.records.isEmpty()) {
                searchRecordView.setVisibility(View.GONE);
            }
        }
    }

    /** The bar's first right-hand text is "cancel": it leaves the page. */
    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        if (index == 0) {
            finish();
        }
    }

    @Override
    public void onRecordClick(String keyword) {
        if (searchInput != null) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        onNbSearch(keyword);
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        searchText = keyword == null ? "" : keyword;
        currentKeyword = searchText;
        this.keyword = searchText;
        if (searchRecordView != null) {
            searchRecordView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        searchText = "";
        currentKeyword = "";
        keyword = "";
        if (pageControl != null && pageControl.getStatusPage() != null) {
            pageControl.getStatusPage().hide();
        }
        if (searchRecordView != null && showRecords) {
            searchRecordView.refresh();
        }
    }
}
