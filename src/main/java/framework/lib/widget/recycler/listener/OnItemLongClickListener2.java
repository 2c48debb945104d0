package framework.lib.widget.recycler.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long click on an item of a RecyclerView adapter.
 */
public interface OnItemLongClickListener2 {

    void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
}
