package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.Selectable;

import java.util.List;

import app.image.util.ImageLoadUtils;

/**
 * One section of the chosen-items dialog (people, departments, groups, discussion groups): a row
 * per chosen item with a button that takes it out of the choice. The list is the dialog's own
 * copy of the choice, handed back on confirm.
 */
public abstract class ChooseOrderBaseAdapter<T extends Selectable> extends RecyclerView.Adapter<ChooseOrderBaseAdapter.OrderViewHolder> {

    /** A row was taken out; the dialog recounts its summary. */
    public interface OnItemChangedListener {
        void onItemChanged(RecyclerView.ViewHolder holder, int position);
    }

    public final Context context;
    public final List<T> datas;
    public OnItemChangedListener onItemChangedListener;

    public ChooseOrderBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    /** Whether rows show the drag handle (only people can be reordered). */
    public boolean isDraggable() {
        return false;
    }

    public abstract void bindItem(OrderViewHolder holder, T item);

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_order_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        T item = datas.get(position);
        holder.dragView.setVisibility(isDraggable() ? View.VISIBLE : View.GONE);
        bindItem(holder, item);
        holder.deleteView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= datas.size()) {
                return;
            }
            T removed = datas.remove(index);
            removed.selected = false;
            notifyItemRemoved(index);
            if (onItemChangedListener != null) {
                onItemChangedListener.onItemChanged(holder, index);
            }
        });
    }

    /** The head: the picture when there is a url, else the name's text on a coloured ground. */
    public void showHead(OrderViewHolder holder, String name, String url) {
        String text = name == null ? "" : name;
        if (url == null || url.isEmpty()) {
            ImageLoadUtils.loadWithDefaultColor(holder.headView, holder.headText, text);
        } else {
            ImageLoadUtils.loadImage(holder.headView, holder.headText, text, url);
        }
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteView;
        public ImageView headView;
        public TextView headText;
        public TextView nameView;
        public TextView descView;
        public ImageView dragView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.iv_delete);
            headView = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            dragView = itemView.findViewById(R.id.iv_drag);
        }
    }
}
