/*
 * A vertical list of string rows, each with a close icon. Construction builds a linear layout
 * manager and a DropDownAdapter and keeps both; callers feed strings and handle close taps through
 * the adapter returned by getDropAdapter.
 */
package com.zallavo.im.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;

public class DropDownListView extends RecyclerView {

    public LinearLayoutManager layoutManager;

    public DropDownAdapter      adapter;

    public DropDownListView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from the only constructor, so the adapter and layout manager exist as soon as the view
     * does.
     */
    public final void initView() {
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        adapter = new DropDownAdapter();
        setAdapter(adapter);
    }


    public DropDownAdapter getDropAdapter() {
        return adapter;
    }

    public static class DropDownAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public DropDownAdapter() {
            super(R.layout.layout_drop_down_item);
        }

        @Override public void convert(BaseViewHolder helper, String item) {
            // iv_close is registered as a child click target, so close taps reach the adapter's
            // item child click listener, not its item click listener.
            helper.setText(R.id.tv_text1, item).addOnClickListener(R.id.iv_close);
        }
    }
}
