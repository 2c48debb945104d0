package com.quaralia.app.v820.main.message_refactor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * A list whose rows slide left to show a menu of actions. A row is a {@link HorizontalScrollView}
 * holding the row's content, as wide as the list, followed by its menu items: a tap on the content
 * reports an item click, a tap on the menu item at index i reports (view, position, i).
 */
public abstract class AbstractSwipeAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A tap on one of a row's swipe-menu items. */
    public interface OnSwipeMenuClickListener {
        void onSwipeMenuClick(View view, int position, int menuIndex);
    }

    protected final Context context;
    protected final List<T> data = new ArrayList<>();
    public Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> itemClickListener;
    public OnSwipeMenuClickListener swipeMenuClickListener;

    public AbstractSwipeAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener listener) {
        this.swipeMenuClickListener = listener;
    }

    /** Makes a row's content as wide as the list, so that its menu starts off screen. */
    protected void fitContent(@NonNull ViewGroup parent, @NonNull View content) {
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = width;
        content.setLayoutParams(params);
    }

    /** Wires a bound row: it starts closed, snaps open or closed when let go, and reports its taps. */
    @SuppressLint("ClickableViewAccessibility")
    protected void bindSwipe(@NonNull VH holder, @NonNull HorizontalScrollView row, @NonNull View content, @NonNull View... menus) {
        row.scrollTo(0, 0);
        row.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                int menuWidth = row.getChildAt(0).getWidth() - content.getWidth();
                row.post(() -> row.smoothScrollTo(row.getScrollX() > menuWidth / 2 ? menuWidth : 0, 0));
            }
            return false;
        });
        content.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.invoke(this, v, position);
            }
        });
        for (int i = 0; i < menus.length; i++) {
            int menuIndex = i;
            menus[i].setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                row.scrollTo(0, 0);
                if (swipeMenuClickListener != null && position != RecyclerView.NO_POSITION) {
                    swipeMenuClickListener.onSwipeMenuClick(v, position, menuIndex);
                }
            });
        }
    }
}
