/*
 * A horizontal RecyclerView that shows a trail of CorpItem entries held in the inner adapter's
 * list. pushItem and addItems append entries and scroll to the first new one. popLast and a click
 * on an entry cut the list back to a given item through removeItem. Binding the last position
 * draws it selected and disabled and calls OnItemChooseListener with that item. Because every
 * change calls notifyDataSetChanged, the listener hears about the current tail again after each
 * push, pop, clear-and-add or click.
 */
package com.zallavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.widget.corp.CorpItem;

import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.List;

public class CorpSelectView extends RecyclerView {
    /**
     * Created in setupRecycler from both constructors. The view's methods reach straight into its
     * items list.
     */
    public CorpAdapter corpAdapter;
    public OnItemChooseListener itemChooseListener;

    public interface OnItemChooseListener {
        void onItemChoose(CorpItem corpItem, int index);
    }

    public CorpSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecycler();
    }

    public final void setupRecycler() {
        LinearLayoutManager layouManager = new LinearLayoutManager(getContext());
        layouManager.setOrientation(HORIZONTAL);
        setLayoutManager(layouManager);
        corpAdapter = new CorpAdapter();
        setAdapter(corpAdapter);
    }

    /**
     * Also true when the list is empty.
     */
    public boolean hasSingleItem() {
        return corpAdapter.items.size() <= 1;
    }

    /**
     * Takes the second-to-last item and removes everything after it, then returns that item as the
     * new tail. Example: [A, B, C] returns B and leaves [A, B]. With zero or one item it returns
     * null and changes nothing.
     */
    public CorpItem popLast() {
        CorpItem next = null;
        if (corpAdapter.items.size() > 1) {
            next = corpAdapter.items.get(corpAdapter.items.size() - 2);
            corpAdapter.removeItem(next);
        }
        return next;
    }

    public void pushItem(CorpItem item) {
        corpAdapter.addItem(item);
    }

    public void addItems(ArrayList<CorpItem> items) {
        corpAdapter.addItems(items);
    }

    public void clearItems() {
        corpAdapter.items.clear();
        corpAdapter.notifyDataSetChanged();
    }

    public void setOnItemChooseListener(OnItemChooseListener listener) {
        this.itemChooseListener = listener;
    }

    public CorpSelectView(Context context) {
        super(context);
        setupRecycler();
    }

    public class CorpAdapter extends RecyclerView.Adapter<CorpAdapter.CorpViewHolder> {
        public List<CorpItem> items;
        public ItemClickListener clickListener;

        @Override
        public CorpViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_level_action, viewGroup, false);
            CorpViewHolder viewHolder = new CorpViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CorpViewHolder actionViewHolder, int i) {
            actionViewHolder.nameView.setText(items.get(i).getName());
            if (i != items.size() - 1) {
                actionViewHolder.iconView.setVisibility(View.VISIBLE);
                actionViewHolder.nameView.setSelected(false);
                actionViewHolder.nameView.setEnabled(true);
            } else {
                actionViewHolder.nameView.setEnabled(false);
                actionViewHolder.nameView.setSelected(true);
                actionViewHolder.iconView.setVisibility(View.GONE);

                if (itemChooseListener != null) {
                    itemChooseListener.onItemChoose(items.get(i), i);
                }
            }
            // Position 0 is always clickable and unselected. When it is the only item it still
            // hides its icon and fires the listener as the tail.
            if (i == 0) {
                actionViewHolder.nameView.setSelected(false);
                actionViewHolder.nameView.setEnabled(true);
            }
            // The position and item are stored on the view, so the one shared click listener can
            // tell which entry was tapped.
            actionViewHolder.nameView.setTag(R.id.view_tag_1, i);
            actionViewHolder.nameView.setTag(R.id.view_tag_2, items.get(i));
            actionViewHolder.nameView.setOnClickListener(clickListener);
        }

        public CorpAdapter() {
            items = new ArrayList<>();
            clickListener = new ItemClickListener();
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Inserting at the current size appends. The scroll target is the index of the first new
         * item.
         */
        public void addItems(List<CorpItem> items) {
            int size = this.items.size();
            this.items.addAll(size, items);
            // A full refresh rebinds the old tail too, so it loses its selected look now that it
            // is no longer last.
            CorpSelectView.this.getAdapter().notifyDataSetChanged();
            CorpSelectView.this.smoothScrollToPosition(size);
        }

        public void addItem(CorpItem item) {
            int size = items.size();
            this.items.add(size, item);
            CorpSelectView.this.getAdapter().notifyDataSetChanged();
            CorpSelectView.this.smoothScrollToPosition(size);
        }

        /** 移除该条目之后的所有条目 */
        public void removeItem(CorpItem item) {
            if (items.contains(item)) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).equals(item)) {
                        break;
                    }
                    items.remove(i);
                }
            }
            CorpSelectView.this.getAdapter().notifyDataSetChanged();
        }

        public class CorpViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;

            public CorpViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            public final void bindViews(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                iconView = (ImageView) view.findViewById(R.id.imageView);
            }
        }

        public class ItemClickListener implements OnClickListener {
            @Override
            public void onClick(View view) {
                ((Integer) view.getTag(R.id.view_tag_1)).intValue();
                // A click on the current tail removes nothing. The refresh still rebinds it, so
                // the choose listener fires again for the same item.
                final CorpItem item = (CorpItem) view.getTag(R.id.view_tag_2);
                if (item != null) {
                    removeItem(item);
                }
            }
        }

    }
}
