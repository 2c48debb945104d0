package app.web.client.widget.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told which row of a list dialog or popup was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.Adapter<?> adapter, View itemView, int position);
}
