/*
 * RecyclerView adapter that renders a list of CustomAction entries as name-and-icon cells for the
 * share sheet. Each cell's text is black when its action is enabled and grey otherwise. A click
 * passes the position bound to that cell to the listener, but only after a throttle check lets it
 * through.
 */
package com.qihoo.miniapp.share;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ClickThrottleUtils;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

    public List<CustomAction> items;
    public final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CustomAdapter(List<CustomAction> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.qh_ma_bottom_sheet_item, parent, false);
        return new CustomAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomAdapter.ViewHolder holder, final int position) {
        final CustomAction item = items.get(position);

        holder.getTextView().setText(item.name);
        holder.getImageView().setImageDrawable(item.icon);
        //设置颜色
        if (item.enable) {
            // Only the text color depends on enable; the click handling below is the same for
            // enabled and disabled entries.
            holder.getTextView().setTextColor(Color.parseColor("#000000"));
        } else {
            holder.getTextView().setTextColor(Color.parseColor("#888888"));
        }
        // The lambda captures the position at bind time; clicks are dropped when no listener is
        // set or when ClickThrottleUtils.checkCanClick returns false.
        holder.itemView.setOnClickListener((View view) -> {
            if (listener != null) {
                if (!ClickThrottleUtils.checkCanClick()) {
                    return;
                }
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the name and icon views once per inflated cell, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_sheet_name);
            imageView = itemView.findViewById(R.id.tv_sheet_icon);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
