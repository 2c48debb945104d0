package com.torlaren.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * A touch listener for a RecyclerView whose adapter is a BaseQuickAdapter: a tap or a long press on a data
 * row reaches onItemClick / onItemLongClick, and one on a child view that the row's holder registered
 * (addOnClickListener / addOnLongClickListener) reaches onItemChildClick / onItemChildLongClick, with the
 * row's position in the data. Header, footer, empty and load-more rows are skipped.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private RecyclerView recyclerView;
    protected BaseQuickAdapter baseQuickAdapter;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (recyclerView == null) {
            this.recyclerView = rv;
            this.baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new ItemTouchHelperGestureListener());
        } else if (recyclerView != rv) {
            this.recyclerView = rv;
            this.baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        }
        if (baseQuickAdapter == null) {
            baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            handle(e, false);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            handle(e, true);
        }
    }

    private void handle(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || baseQuickAdapter == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder) || isSpecialView(holder.getItemViewType())) {
            return;
        }
        BaseViewHolder vh = (BaseViewHolder) holder;
        int position = vh.getLayoutPosition() - baseQuickAdapter.getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        Set<Integer> ids = longPress ? vh.getItemChildLongClickViewIds() : vh.getChildClickViewIds();
        for (Integer id : ids) {
            View childView = child.findViewById(id);
            if (childView != null && inRangeOfView(childView, e) && childView.isEnabled()) {
                if (longPress) {
                    onItemChildLongClick(baseQuickAdapter, childView, position);
                } else {
                    onItemChildClick(baseQuickAdapter, childView, position);
                }
                return;
            }
        }
        if (longPress) {
            onItemLongClick(baseQuickAdapter, child, position);
        } else {
            onItemClick(baseQuickAdapter, child, position);
        }
    }

    private boolean isSpecialView(int type) {
        return type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.LOADING_VIEW;
    }

    /**
     * Whether the event lands inside the view, both in screen coordinates.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
