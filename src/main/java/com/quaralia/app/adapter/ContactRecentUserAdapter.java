/*
 * Recent-contacts list built on OuAndUserAdapter that only changes how rows are created. View type
 * 0 gets a simple text layout and any other type gets a recent-user layout. Tap and long-press on
 * each row are wired to the inherited listeners.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

public class ContactRecentUserAdapter extends OuAndUserAdapter {

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> ouList) {
        // Passes no click listener. The click handler checks for null, so taps then do nothing.
        this(context, ouList, null);
    }

    public ContactRecentUserAdapter(Context context, List<Map<String, String>> ouList, ItemClickListener clickListener) {
       super(context,ouList,clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View item;
        if (viewType == 0) {
            item = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            viewHolder = new OuViewHolder(item);
        } else {
            item = LayoutInflater.from(context).inflate(R.layout.wpl_contact_recent_user_item, parent, false);
            viewHolder = new UserViewHolder(item);
        }
        // Listeners are attached once per holder, so they read getLayoutPosition at tap time
        // rather than a bound position. This keeps the reported index current after the holder is
        // reused.
        final RecyclerView.ViewHolder boundHolder = viewHolder;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(ContactRecentUserAdapter.this, v, boundHolder.getLayoutPosition());
                }
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(ContactRecentUserAdapter.this, v, boundHolder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return viewHolder;
    }
}
