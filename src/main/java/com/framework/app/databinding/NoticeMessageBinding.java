package com.framework.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout notice_message.
 */
public final class NoticeMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout pageLayout;
    public final SwipeRecyclerView recyclerView;

    private NoticeMessageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        pageLayout = rootView.findViewById(R.id.page_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoticeMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoticeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.notice_message, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoticeMessageBinding bind(@NonNull View rootView) {
        return new NoticeMessageBinding((LinearLayout) rootView);
    }
}
