package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The person chooser's path of levels (breadcrumb): one entry per opened level, the first without
 * a leading arrow, the last (the level shown) grey and not tappable; a tap on another entry goes
 * back to it.
 */
public class ParentOuAdapter extends RecyclerView.Adapter<ParentOuAdapter.ViewHolder> {

    public final Context context;
    public final List<OUBean> data;
    public ItemClickListener clickListener;

    public ParentOuAdapter(Context context, List<OUBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false));
        holder.textView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION && position != getItemCount() - 1) {
                clickListener.onItemClick(ParentOuAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(data.get(position).ouname);
        holder.textView.setTextColor(ContextCompat.getColor(context, position == getItemCount() - 1 ? R.color.text_grey : R.color.text_blue));
        holder.leftIcon.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final ImageView leftIcon;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            leftIcon = view.findViewById(R.id.iv_left);
        }
    }
}
