package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

/**
 * wpl_activity_notice_multiple 布局的 ViewBinding（多条强提醒页）
 */
public final class WplActivityNoticeMultipleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View closeView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomRefreshLayout refreshLayout;

    private WplActivityNoticeMultipleBinding(@NonNull LinearLayout rootView, @NonNull View closeView,
                                             @NonNull View emptyView, @NonNull RecyclerView recyclerView,
                                             @NonNull CustomRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.closeView = closeView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplActivityNoticeMultipleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplActivityNoticeMultipleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_activity_notice_multiple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplActivityNoticeMultipleBinding bind(@NonNull View rootView) {
        int id = R.id.close_view;
        View closeView = rootView.findViewById(id);
        if (closeView != null) {
            id = R.id.empty_view;
            View emptyView = rootView.findViewById(id);
            if (emptyView != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    id = R.id.refresh_layout;
                    CustomRefreshLayout refreshLayout = rootView.findViewById(id);
                    if (refreshLayout != null) {
                        return new WplActivityNoticeMultipleBinding((LinearLayout) rootView, closeView, emptyView,
                                recyclerView, refreshLayout);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
