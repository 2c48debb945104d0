/*
 * Binds each group map to a row that shows the group name and member count, and hides the drag
 * handle and more-button on the row flagged isdefault. Taps on the more-button go to the listener
 * with the row's current position. The hasDefaultItem flag set during binding tells the fragment's
 * drag callback whether row 0 is locked.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import common.platform.app.feature.main.contact.group.management.mine.ContactMineGroupCommonViewHolder;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

public class ContactMineGroupCommonAdapter extends RecyclerView.Adapter<ContactMineGroupCommonViewHolder> {

    public Context context;

    public ItemClickListener itemClickListener;

    /**
     * This is the fragment's own groups list, shared by reference, so the fragment changes it in
     * place and then notifies the adapter.
     */
    public List<Map<String, String>> items;


    /**
     * Set to true when a row with isdefault "1" is bound; the adapter itself never sets it back to
     * false, and it stays false until such a row has been bound at least once.
     */
    public boolean hasDefaultItem = false;

    public boolean containsDefaultItem() {
        return hasDefaultItem;
    }

    public ContactMineGroupCommonAdapter(List<Map<String, String>> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ContactMineGroupCommonViewHolder holder, int position) {
        Map<String, String> map = items.get(position);
        // Only the exact string "1" marks the default row; a missing key counts as not default.
        if (TextUtils.equals(map.get("isdefault"), "1")) {
            // 隐藏手柄和更多操作按钮
            holder.getDragHandle().setVisibility(View.INVISIBLE);
            holder.getMoreButton().setVisibility(View.INVISIBLE);
            hasDefaultItem = true;
        } else {
            // 显示手柄和更多操作按钮
            holder.getDragHandle().setVisibility(View.VISIBLE);
            holder.getMoreButton().setVisibility(View.VISIBLE);
        }
        String groupname = map.get("groupname");
        String addresscount = map.get("addresscount");
        // For example, groupname "Team" with addresscount "4" shows "Team  (4)"; a missing key
        // appears as the text null.
        holder.getNameText().setText(groupname + "  (" + addresscount + ")");
        holder.getMoreButton().setOnClickListener(view -> {
            // The position is read at click time rather than captured at bind, because dragging
            // moves rows without rebinding them; NO_POSITION is skipped for rows that are being
            // removed or laid out.
            int currentPosition = holder.getAdapterPosition();
            if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) itemClickListener.onItemClick(this, view, currentPosition);
        });

    }

    @NonNull
    @Override
    public ContactMineGroupCommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_contact_group_mine_common_item, viewGroup, false);
        return new ContactMineGroupCommonViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
