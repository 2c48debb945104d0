/*
 * Base view holder that inflates its own item layout and leaves binding to subclasses through
 * onBindData; it also carries a view type and a recycled flag that callers set and read.
 */
package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlaren.library.adapter.base.BaseViewHolder;

public abstract class BaseRecyclerViewHolder<T> extends BaseViewHolder {
    /**
     * Set only by the View-based constructor; it stays 0 when the layout-inflating constructors
     * are used.
     */
    public int viewType;
    public boolean isRecycled;

    public BaseRecyclerViewHolder(Context context, ViewGroup parent, int layoutResId) {
        // attachToRoot is false, so the parent, which may be null, only supplies layout params and
        // does not receive the view.
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    public BaseRecyclerViewHolder(Context context, int layoutResId) {
        this(context, null, layoutResId);
    }

    public BaseRecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public final View findViewById(int id) {
        // Non-positive ids return null without searching.
        if (id > 0 && itemView != null) {
            return itemView.findViewById(id);
        }
        return null;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public int getViewType() {
        return viewType;
    }

    public abstract void onBindData(T item, int position);

    public boolean isRecycled() {
        return isRecycled;
    }

    public void setRecycled(boolean recycled) {
        isRecycled = recycled;
    }
} /* end class BaseRecyclerViewHolder */
