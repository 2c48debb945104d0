/*
 * Lets the user pick one entry from a list of strings and returns its index to the caller. start
 * launches it for a result, with the list under "data" and the initial index under "selected". A
 * row click stores the position in selectedIndex and redraws the list so SelectionAdapter marks
 * the new row. Leaving by the title back button or by the system back key both go through
 * onTitleBackClick, which returns RESULT_OK with the index under "data".
 */
package com.zallavo.im.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectItemActivity extends BaseActivity {
    @BindView(R.id.rv_selection)
    public RecyclerView rvSelection;
    /**
     * Entries shown; an empty array when the intent has none, so the adapter gets an empty list
     * rather than null.
     */
    public String[] items;
    public LinearLayoutManager layoutManager;
    public SelectionAdapter adapter;
    public int initialSelected;
    /**
     * Index returned to the caller. It starts at the "selected" extra, or 0 when that extra is
     * absent, and is not checked against the list size: 5 with three items marks no row and is
     * returned as 5 unless a row is clicked.
     */
    public int selectedIndex;

    public static void start(Activity activity, int reqCode, @NonNull String[] data, int selected) {
        Intent intent = new Intent(activity, SelectItemActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("selected", selected);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onBackPressed() {
        // Routed to onTitleBackClick, so the system back key also returns a result instead of
        // cancelling.
        onTitleBackClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commom_select);
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(mContext);
        rvSelection.setLayoutManager(layoutManager);
        if (getIntent().hasExtra("data")) {
            items = getIntent().getStringArrayExtra("data");
        }
        if (items == null) {
            items = new String[0];
        }
        selectedIndex = initialSelected = getIntent().getIntExtra("selected", 0);
        adapter = new SelectionAdapter(new ArrayList<>(Arrays.asList(items)));
        rvSelection.setAdapter(adapter);
        rvSelection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // Rebinding every row lets convert clear the old row's mark and set the new one.
                SelectItemActivity.this.adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleBackClick() {
        Intent intent = new Intent();
        intent.putExtra("data", selectedIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class SelectionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectionAdapter(List<String> data) {
            super(R.layout.edit_item_selection, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.edit_item_text, item);
            int currentPosition = helper.getAdapterPosition();
            if (currentPosition == selectedIndex) {
                helper.setGone(R.id.edit_item_selected, true);
            } else {
                helper.setGone(R.id.edit_item_selected, false);
            }
            if (getItemCount()-1 == currentPosition) {
                helper.setGone(R.id.edit_item_divide,false);
            } else {
                helper.setGone(R.id.edit_item_divide,true);
            }
        }

    }
}
