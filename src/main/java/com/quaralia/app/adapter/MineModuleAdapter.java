package com.quaralia.app.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.SettingItemBean;

import java.util.List;

import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The setting rows of the "me" page: icon, text and, when set, a right icon, with a line under rows
 * that ask for one. Each row takes its item's viewId as its view id, so a click listener can tell
 * the rows apart by id.
 */
public class MineModuleAdapter extends RecyclerView.Adapter<MineModuleAdapter.RowHolder> {
    public final List<SettingItemBean> items;
    public ItemClickListener clickListener;

    public MineModuleAdapter(List<SettingItemBean> items) {
        this.items = items;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        SettingItemBean item = items.get(position);
        holder.itemView.setId(item.getViewId());
        holder.icon.setImageResource(item.getIcon());
        holder.text.setText(item.getText());
        if (item.getRightIcon() != -1) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setImageResource(item.getRightIcon());
        } else {
            holder.rightIcon.setVisibility(View.GONE);
        }
        holder.line.setVisibility(item.getShowLine() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;
        public final ImageView rightIcon;
        public final View line;

        RowHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout column = (LinearLayout) itemView;
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(parent, 16);
            row.setPadding(pad, 0, pad, 0);
            icon = new ImageView(parent.getContext());
            text = new TextView(parent.getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(Color.parseColor("#101010"));
            text.setPadding(dp(parent, 12), 0, 0, 0);
            rightIcon = new ImageView(parent.getContext());
            row.addView(icon, new LinearLayout.LayoutParams(dp(parent, 22), dp(parent, 22)));
            row.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(rightIcon, new LinearLayout.LayoutParams(dp(parent, 16), dp(parent, 16)));
            column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(parent, 52)));
            line = new View(parent.getContext());
            line.setBackgroundColor(Color.parseColor("#E6E8EB"));
            column.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(parent, 8)));
        }

        static int dp(View view, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
        }
    }
}
