package lib.shared.ui.widget.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on an item of a RecyclerView adapter.
 */
public interface ItemClickListener {

    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
