package com.quaralia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The intro page's walk-through: one full-size picture per address; a tap on a page goes to the page click.
 */
public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.PageHolder> {

    public final Context context;
    public final String[] pages;
    public PageClick pageClick;

    public IntroAdapter(Context context, String[] pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setPageClick(PageClick pageClick) {
        this.pageClick = pageClick;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final PageHolder holder = new PageHolder(image);
        image.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (pageClick != null && position != RecyclerView.NO_POSITION) {
                pageClick.onPageClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ImageLoader.getInstance().displayImage(pages[position], (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }

    public interface PageClick {
        void onPageClick(View view, int position);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
