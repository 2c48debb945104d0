package com.quaralia.app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.databinding.MessageTopBinding;

import java.util.List;
import java.util.Map;

/**
 * The older message centre's grid of pinned messages (rows as maps), each cell a pinned message's
 * icon, title and badge; the top-message popup hides a dragged cell's badge part.
 */
public abstract class MainMessageTopAdapter extends BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder> {

    public MainMessageTopAdapter(@NonNull List<Map<String, Object>> items) {
        super(items);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final MessageTopBinding binding;

        public ViewHolder(@NonNull MessageTopBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
