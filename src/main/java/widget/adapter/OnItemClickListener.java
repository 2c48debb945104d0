package widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row click of a RecyclerView adapter: the adapter, the clicked row's view and its position.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
