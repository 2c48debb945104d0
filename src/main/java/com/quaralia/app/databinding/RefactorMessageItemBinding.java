package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout refactor_message_item.
 */
public final class RefactorMessageItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final RecyclerView topRecyclerView;

    private RefactorMessageItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        topRecyclerView = rootView.findViewById(R.id.top_recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefactorMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RefactorMessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.refactor_message_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RefactorMessageItemBinding bind(@NonNull View rootView) {
        return new RefactorMessageItemBinding((LinearLayout) rootView);
    }
}
