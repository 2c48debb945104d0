package com.quaralia.ui.component.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of a search page: the keywords searched before (newest first, at most
 * {@link #MAX_RECORDS}), kept per search type, shown under a title with a clear button; tapping one
 * searches it again through {@link SearchRecordListener}. The list shows in {@link #recordListView};
 * a page may lay its own chips into {@link #recordContainer} instead.
 */
public class SearchRecordView extends LinearLayout {

    public static final int MAX_RECORDS = 10;
    public static final String PREFS = "search_records";

    /** A history keyword was tapped. */
    public interface SearchRecordListener {
        void onRecordClick(String keyword);
    }

    public TextView titleView;
    public TextView clearView;
    public LinearLayout contentView;
    public LinearLayout recordContainer;
    public RecyclerView recordListView;
    public RecordAdapter recordAdapter;
    public final List<String> records = new ArrayList<>();
    public String searchType = "";
    public int maxWidth;
    @Nullable
    public SearchRecordListener searchRecordListener;

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setText(R.string.search_history);
        header.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        clearView = new TextView(context);
        clearView.setText(R.string.search_clear_history);
        clearView.setOnClickListener(v -> clearRecords());
        header.addView(clearView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new LinearLayout(context);
        contentView.setOrientation(VERTICAL);
        recordContainer = new LinearLayout(context);
        recordContainer.setOrientation(VERTICAL);
        recordContainer.setPadding(padding, 0, padding, 0);
        contentView.addView(recordContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recordListView = new RecyclerView(context);
        recordListView.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new RecordAdapter();
        recordListView.setAdapter(recordAdapter);
        contentView.addView(recordListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // a page that lays its own chips or its own clear control beside the title shows the history once
        recordContainer.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                recordListView.setVisibility(View.GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                recordListView.setVisibility(recordContainer.getChildCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        header.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child != titleView && child != clearView) {
                    clearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setSearchRecordListener(@Nullable SearchRecordListener listener) {
        this.searchRecordListener = listener;
    }

    /** Chooses whose history this is and reads it. */
    public void setSearchType(String searchType) {
        this.searchType = searchType == null ? "" : searchType;
        load();
    }

    public SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored keywords into {@link #records}. */
    public void load() {
        records.clear();
        String stored = prefs().getString("records_" + searchType, "");
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                records.add(array.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        JSONArray array = new JSONArray();
        for (String record : records) {
            array.put(record);
        }
        prefs().edit().putString("records_" + searchType, array.toString()).apply();
    }

    /** Puts a keyword first in the history (once) and stores it. */
    public void saveRecord(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String record = keyword.trim();
        records.remove(record);
        records.add(0, record);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        save();
    }

    /** Same as {@link #saveRecord(String)}. */
    public void save(String keyword) {
        saveRecord(keyword);
    }

    /** Adds a keyword to the history and shows it. */
    public void addRecord(String keyword) {
        saveRecord(keyword);
        refresh();
    }

    /** Forgets the history of this search type. */
    public void clearRecords() {
        records.clear();
        prefs().edit().remove("records_" + searchType).apply();
        recordContainer.removeAllViews();
        refresh();
    }

    /** Shows the stored history; the view hides when there is none. */
    public void refresh() {
        load();
        recordAdapter.notifyDataSetChanged();
        setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int padding = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            view.setPadding(padding + padding / 3, padding, padding, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String record = records.get(position);
            ((TextView) holder.itemView).setText(record);
            holder.itemView.setOnClickListener(v -> {
                if (searchRecordListener != null) {
                    searchRecordListener.onRecordClick(record);
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
