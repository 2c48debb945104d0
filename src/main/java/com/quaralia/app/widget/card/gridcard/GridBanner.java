package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

import java.util.List;

import lib.frame.ui.widget.card.grid.bean.GridItem;

/**
 * A banner whose pages are grids of items (the workbench's application cards): each page is a
 * list of spanCount columns by maxLineCount rows, a tap on a cell goes to the click listener.
 */
public class GridBanner<T extends GridItem> extends BaseBanner<List<T>, GridBanner<T>> {

    public interface OnClickGridItemListener<T> {
        void onItemClick(T item);
    }

    public RecyclerView recyclerView;
    public OnClickGridItemListener<T> clickListener;
    public int spanCount = 4;
    public int maxLineCount = 2;
    /** Rows of the page being built. */
    public int columns = 2;
    public boolean fixedSize = true;
    public boolean paginated;

    public GridBanner(Context context) {
        super(context);
    }

    /** @param banner whether the pages turn by themselves */
    public GridBanner(Context context, boolean banner) {
        super(context);
        setAutoScrollEnable(banner);
    }

    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOnClickGridItem(OnClickGridItemListener<T> listener) {
        clickListener = listener;
    }

    @Override
    public View onCreateItemView(int position) {
        columns = maxLineCount;
        return createContentView(position, list.get(position));
    }

    /** The grid of one page. */
    public View createContentView(int position, final List<T> items) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setHasFixedSize(fixedSize);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = View.inflate(context, R.layout.frm_card_grid_item, null);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                T item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getTitle());
                holder.itemView.findViewById(R.id.lin_tips).setVisibility(View.GONE);
                ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
                Glide.with(icon).load(item.getImageUrl()).placeholder(R.drawable.img_placeholder).into(icon);
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return recyclerView;
    }
}
