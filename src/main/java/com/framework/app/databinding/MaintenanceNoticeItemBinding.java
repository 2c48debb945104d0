package com.framework.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout maintenance_notice_item.
 */
public final class MaintenanceNoticeItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView tvContent;
    public final TextView tvLevel;
    public final TextView tvStartDate;

    private MaintenanceNoticeItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvContent = rootView.findViewById(R.id.tv_content);
        tvLevel = rootView.findViewById(R.id.tv_level);
        tvStartDate = rootView.findViewById(R.id.tv_start_date);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaintenanceNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaintenanceNoticeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.maintenance_notice_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaintenanceNoticeItemBinding bind(@NonNull View rootView) {
        return new MaintenanceNoticeItemBinding((LinearLayout) rootView);
    }
}
