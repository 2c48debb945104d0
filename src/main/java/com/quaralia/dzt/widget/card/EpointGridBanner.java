package com.quaralia.dzt.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.widget.card.gridcard.GridBanner;
import com.quaralia.ui.R;
import com.quaralia.app.v820.widget.view.BadgeView;

import app.ui.style.AppConfig2;
import app.home2.RouteKeys;
import lib.frame.ui.widget.card.grid.bean.GridItem;

import java.util.List;

public class EpointGridBanner<T extends GridItem> extends GridBanner {

    public EpointGridBanner(Context context, boolean banner) {
        super(context);
    }

    @Override
    public View createContentView(int x, final List items) {
        recyclerView = new RecyclerView(context);
        final int count = items.size();
        recyclerView.setAdapter(new RecyclerView.Adapter() {

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                if (holder instanceof GridItemHolder) {
                    GridItemHolder itemHolder = (GridItemHolder) holder;
                    bindItem(itemHolder, (T) items.get(position));

                    itemHolder.itemView.setOnClickListener(v -> {
                        if (clickListener != null) {
                            clickListener.onItemClick(items.get(position));
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return count;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View itemView = View.inflate(context, R.layout.frm_card_grid_item, null);
                //处理高度适应
                ViewParent grandParent = parent.getParent();
                if (grandParent instanceof View) {
                    int grandParentHeight = ((View) grandParent).getHeight();
                    if (grandParentHeight > 0) {
                        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                        if (itemParams == null) {
                            itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        itemParams.height = grandParentHeight / columns;

                        itemView.setLayoutParams(itemParams);
                    }
                }
                return new GridItemHolder(itemView);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        if (fixedSize) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
        }

        return recyclerView;
    }

    public void bindItem(GridItemHolder itemHold, T item) {

        itemHold.nameView.setText(item.getTitle());
        if (item instanceof ApplicationBean) {
            ApplicationBean bean = (ApplicationBean) item;
            if (bean.getParams().containsKey(RouteKeys.tipsKey)) {
                String tipsKey = bean.getParams().get(RouteKeys.tipsKey);
                String unReadCount = AppConfig2.PreferenceStore.getValue(tipsKey);
                if (!TextUtils.equals(unReadCount, "0")) {
                    if (unReadCount.length() > 2) {
                        unReadCount = "99+";
                    }
                    itemHold.badgeView.setText(unReadCount);
                } else {
                    itemHold.badgeView.setVisibility(View.GONE);
                }
            } else {
                itemHold.badgeView.setVisibility(View.GONE);
            }
        }

        Glide.with(this).load(item.getImageUrl()).into(itemHold.iconView);

    }

    public static class GridItemHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public BadgeView badgeView;

        public GridItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.app.hubert.guide.R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            badgeView = itemView.findViewById(com.quaralia.valvirio.epoint.oa.R.id.moduleTips);

        }
    }
}
