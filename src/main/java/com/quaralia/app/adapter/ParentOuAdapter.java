/*
 * Lists a chain of Ou names, one string map per row, and styles each row by its position. The
 * first row gets offset 21 and no left icon, while later rows get offset 0 and the icon; the last
 * row's name is grey and the others are blue. Each bind stores the row index as the name view's
 * tag. The click handler reads that tag and forwards taps to the listener for every row except the
 * last.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import lib.shared.ui.widget.listener.ItemClickListener;
import com.qihoo.miniapp.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ParentOuViewHolder> {

    public final Context context;
    public final List<Map<String, String>> data;
    public ItemClickListener clickListener;

    public ParentOuAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns whatever listener is set at the moment of the call, so the click handler sees later
     * changes.
     */
    public static ItemClickListener getClickListener(ParentOuAdapter adapter) {
        return adapter.clickListener;
    }

    /**
     * Returns null only when data is null; otherwise the position goes straight to List.get.
     */
    public Map<String, String> getItem(int position) {
        if (data != null) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ParentOuAdapter.ParentOuViewHolder holder, int position) {
        // The bound index is saved as the text view's tag and read back by the click handler; for
        // example, in a 4-row list, tags 0 to 2 are forwarded and tag 3 is not.
        int index = holder.getAdapterPosition();
        holder.textView.setTag(index);
        Map<String, String> item = getItem(index);
        // A missing ouname becomes empty, which hides the name below.
        String ouName = item.get("ouname") != null ? item.get("ouname") : "";
        if (index == 0) {
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
        }
        // In a single-row list that row is both first and last, so it is grey, has no icon and
        // gets offset 21.
        if (index == getItemCount() - 1) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
        }
        if (index > 0 && getItemCount() > 0) {
            ViewUtils.setOffsetAndGravity(holder.textView, 0, Gravity.START);
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setOffsetAndGravity(holder.textView, 21, Gravity.START);
            holder.leftIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(ouName, "")) {
            holder.textView.setText(ouName);
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            // An empty name hides the text, and a non-empty name shows it again.
            holder.textView.setVisibility(View.GONE);
        }
    }

    @Override
    public ParentOuAdapter.ParentOuViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, viewGroup, false);
        ParentOuAdapter.ParentOuViewHolder holder = new ParentOuAdapter.ParentOuViewHolder(view);
        // Only the name view is clickable, so taps elsewhere in the row are not reported.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getClickListener(ParentOuAdapter.this) != null) {
                    int position = ((Integer) view.getTag()).intValue();
                    //最后一级（当前机构）不响应点击
                    if (position != getItemCount() - 1) {
                        getClickListener(ParentOuAdapter.this).onItemClick(ParentOuAdapter.this, view, position);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public static class ParentOuViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView leftIcon;

        public ParentOuViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            leftIcon = view.findViewById(R.id.iv_left);
        }
    }

}
