/*
 * Builds the search landing panel: a four-column grid of search categories, a flow layout of past
 * search keywords with a clear button, and a type section that can be hidden. All three
 * constructors inflate the same layout through initView. Every click goes to one
 * OnSearchIndexClickListener, which is read at click time, so it may be set after construction.
 * Callers then push data with setTypeDates and setFlowDates. Both adapters are field initializers,
 * so they already exist when initView attaches them.
 */
package com.zallavo.im.ui.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.view.autoflow.AutoFlowLayout;

import app.calendar.search.tab.SearchTab;
import app.widget.adapter.BaseListAdapter;

import java.util.List;

public class SearchIndexView extends FrameLayout {

    public SearchIndexView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecyclerView typeRecycler;
    public AutoFlowLayout keyFlowLayout;
    public View historySearchView;

    /**
     * Starts with no items; setFlowDates fills it later.
     */
    public KeyAdapter keyAdapter =  new KeyAdapter(null);
    /**
     * setTypeDates replaces the contents of this adapter's own list in place.
     */
    public CategoryAdapter categoryAdapter =  new CategoryAdapter(null);
    public OnSearchIndexClickListener listener;

    public View layoutType;

    /**
     * 为 true 时隐藏搜索类型项
     * @param visiable
     */
    public void setTypeLayoutVisible(boolean visiable) {
        if (layoutType != null) {
            layoutType.setVisibility(visiable ? GONE : VISIBLE);
        }
    }

    public SearchIndexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchIndexView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // The view is inflated with no parent and attached by addView at the end. The layout
        // file's root layout attributes are therefore dropped, and the view gets FrameLayout's
        // default params.
        View view = inflate(getContext(), R.layout.view_search_index, null);
        layoutType = view.findViewById(R.id.layout_type);
        typeRecycler = view.findViewById(R.id.type_search);
        // Four categories per row.
        typeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        typeRecycler.setAdapter(categoryAdapter);
        typeRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set yet, the click is simply dropped. The handler gets the
                // adapter so it can look up the clicked tab by position.
                if (listener != null)
                    listener.onTypeItemClick(categoryAdapter,position);
            }
        });

        keyFlowLayout = view.findViewById(R.id.search_key);
        historySearchView = view.findViewById(R.id.history_search);
        View clearSearch = view.findViewById(R.id.clear_search);

        keyFlowLayout.setAdapter(keyAdapter);
        keyFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (listener != null)
                    listener.onKeyItemClick(keyAdapter,position);
            }
        });
        clearSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClearHistoryClick(v);
            }
        });
        addView(view);

    }

    /**
     * A null or empty list hides the whole history section and leaves the adapter's earlier items
     * untouched. Otherwise the items are replaced, and the flow layout is told to redraw.
     */
    public void setFlowDates(List<String> searchHistories) {
        if (searchHistories == null ||
                searchHistories.size() ==0) {
            historySearchView.setVisibility(View.GONE);
        }else {
            historySearchView.setVisibility(View.VISIBLE);
            keyAdapter.setItems(searchHistories);
            keyAdapter.notifyDataChanged();
        }

    }

    public void setOnSearchIndexViewOnclickListener(OnSearchIndexClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the adapter's existing backing list rather than swapping in a new one,
     * then refreshes every row. categoryData must not be null, or addAll throws.
     */
    public void setTypeDates(List<SearchTab> categoryData) {
        List<SearchTab> datas = categoryAdapter.getData();
        datas.clear();
        datas.addAll(categoryData);
        categoryAdapter.notifyDataSetChanged();
    }

    public class KeyAdapter extends BaseListAdapter<String> {

        public KeyAdapter(List<String> items) {
            super(items);
        }

        /**
         * Reuses convertView when the flow layout offers one; otherwise it inflates a keyword chip
         * with no parent.
         */
        @Override
        public View createView(View convertView, int position) {
            View mView = convertView;
            if (mView == null) {
                mView = LayoutInflater.from(SearchIndexView.this.getContext()).inflate(R.layout.kk_search_key_special_item, null, false);
            }
            return mView;
        }

        @Override
        public void bindView(int position, @NonNull View convertView, String mModel) {

            TextView textView = convertView.findViewById(R.id.tv_attr_tag);
            // A keyword longer than 10 characters is cut to its first 10 plus an ellipsis. For
            // example, "searchkeyword1" (14 chars) shows as "searchkeyw...".
            if (mModel.length() > 10) {
                mModel = mModel.substring(0, 10) + "...";
            }
            textView.setText(mModel);
        }
    }

    public class CategoryAdapter extends BaseQuickAdapter<SearchTab,BaseViewHolder> {

        public CategoryAdapter(@Nullable List<SearchTab> data) {
            super(R.layout.view_search_categorie_item,data);
        }

        @Override
        public void convert(BaseViewHolder helper, SearchTab item) {
            // Each category cell shows the tab's icon resource and title resource.
            helper.setImageResource(R.id.iv_search_icon,item.iconRes)
                    .setText(R.id.tv_search_item_name,item.titleRes);
        }
    }

    /**
     * The type and keyword callbacks receive the adapter along with the position, so the handler
     * reads the clicked item itself. The clear-history callback receives the clear button view.
     */
    public interface OnSearchIndexClickListener {
        void onTypeItemClick(CategoryAdapter adapter,int position);

        void onKeyItemClick(KeyAdapter adapter,int position);

        void onClearHistoryClick(View view);
    }
}
