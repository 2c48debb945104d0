package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;

import java.util.List;

import lib.shared.ui.widget.listener.ItemClickListener;

/** The dimensions (alternative org trees) of the person chooser; a tap opens one. */
public class ChooseDimensionAdapter extends RecyclerView.Adapter<ChooseDimensionAdapter.DimensionViewHolder> {

    public final List<? extends DimensionBean> list;
    public final Context context;
    public ItemClickListener onDimensionClickListener;

    public ChooseDimensionAdapter(List<? extends DimensionBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnDimensionClickListener(ItemClickListener listener) {
        this.onDimensionClickListener = listener;
    }

    @NonNull
    @Override
    public DimensionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DimensionViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DimensionViewHolder holder, int position) {
        holder.nameView.setText(list.get(position).dimensionname);
        holder.countView.setText("");
        holder.itemView.findViewById(R.id.ll_choose_person_ou_cb).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && onDimensionClickListener != null) {
                onDimensionClickListener.onItemClick(ChooseDimensionAdapter.this, v, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class DimensionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public DimensionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_person_ou_tv);
            countView = itemView.findViewById(R.id.choose_tv_count);
        }
    }
}
