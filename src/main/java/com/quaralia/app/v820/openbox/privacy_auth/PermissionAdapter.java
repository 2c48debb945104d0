/*
 * A RecyclerView adapter that shows each permission map as a row with a check mark, icon, name and
 * hint, and the last row shows one extra hint. Every row starts checked. A tap flips the row's
 * state, records it in uncheckedPositions and in the check image's "1"/"0" tag, and reports the
 * new state to itemCheckedListener. onBindViewHolder rebuilds each row's look from
 * uncheckedPositions, so reused holders show the state of their current position. setItems must be
 * called before layout, because getItemCount reads items directly.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import app.common.util.NumberUtils;

import java.util.List;
import java.util.Map;

/**
 * 权限展示列表适配器
 */
@Deprecated
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ItemViewHolder> {


    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    /**
     * May be null, and then a tap only updates the visuals.
     */
    public OnItemCheckedListener itemCheckedListener;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView hintView;
        /**
         * Made visible only on the final row.
         */
        public TextView lastItemHint;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_access2);
            checkBox = itemView.findViewById(R.id.iv_icon);
            iconView = itemView.findViewById(R.id.iv_icon2);
            nameView = itemView.findViewById(R.id.tv_name2);
            hintView = itemView.findViewById(R.id.tv_hint2);
            lastItemHint = itemView.findViewById(R.id.tv_hint3);
        }
    }

    public List<Map<String, Object>> items;

    /**
     * Stores only the unchecked positions. A missing key reads as false, which means checked, so
     * rows default to checked.
     */
    private final SparseBooleanArray uncheckedPositions = new SparseBooleanArray();

    /**
     * The context argument is not used.
     */
    public PermissionAdapter(Context context) {
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Map<String, Object> map = items.get(position);
        // Holders are reused, so the hint is hidden first. Otherwise a holder that once showed the
        // last row would keep it visible elsewhere. For example, with 3 items only position 2
        // shows it.
        holder.lastItemHint.setVisibility(View.GONE);
        if (items.size() - 1 == position) {
            holder.lastItemHint.setVisibility(View.VISIBLE);
        }
        boolean checked = !uncheckedPositions.get(position);
        // The tag mirrors the state so the click handler in onCreateViewHolder knows which way to
        // toggle.
        holder.checkBox.setTag(checked ? "1" : "0");
        holder.checkBox.setImageResource(checked ? R.mipmap.contacts_btn_checkbos_selected : R.mipmap.contacts_btn_checkbos_no_select);
        holder.itemLayout.setBackgroundResource(checked ? R.drawable.wpl_blue_border : R.drawable.wpl_gray_border);
        if (map != null) {
            Object object = map.get("icon");
            try {
                // The default icon is used when "icon" is missing. If parsing throws
                // NumberFormatException, the image is left as it was for this bind.
                int icon = R.mipmap.permissions_icon;
                if (object != null) {
                    // The map stores a resource id, so toString followed by parsing gives back
                    // that id.
                    icon = NumberUtils.parseInt(object.toString());
                }
                holder.iconView.setImageResource(icon);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            object = map.get("name");
            // A missing name or hint is shown as empty text rather than leaving text from a
            // previous bind.
            holder.nameView.setText(object != null ? object.toString() : "");
            object = map.get("hint");
            holder.hintView.setText(object != null ? object.toString() : "");

        }

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wpl_permission_item, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(view);
        // The initial tag "1" matches the default checked state that onBindViewHolder will set.
        viewHolder.checkBox.setTag("1");
        viewHolder.itemView.setOnClickListener(view1 -> {
            // The position is read at click time rather than captured here, because this holder is
            // bound to different positions over time.
            int position = viewHolder.getAdapterPosition();
            if ("1".equals(viewHolder.checkBox.getTag())) {
                viewHolder.checkBox.setTag("0");
                // Unchecking records the position, and the else branch deletes it. This keeps
                // uncheckedPositions in step with the tag for later rebinds.
                uncheckedPositions.put(position, true);
                viewHolder.checkBox.setImageResource(R.mipmap.contacts_btn_checkbos_no_select);
                viewHolder.itemLayout.setBackgroundResource(R.drawable.wpl_gray_border);
                if (itemCheckedListener != null) {
                    itemCheckedListener.onItemChecked(position, false);
                }
            } else {
                viewHolder.checkBox.setTag("1");
                uncheckedPositions.delete(position);
                viewHolder.checkBox.setImageResource(R.mipmap.contacts_btn_checkbos_selected);
                viewHolder.itemLayout.setBackgroundResource(R.drawable.wpl_blue_border);
                if (itemCheckedListener != null) {
                    itemCheckedListener.onItemChecked(position, true);
                }
            }
        });

        return viewHolder;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Requires setItems to have been called with a non-null list.
        return items.size();
    }


    public void setItemCheckedListener(OnItemCheckedListener listener) {
        itemCheckedListener = listener;
    }
}
