package com.framework.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout maintenance_notice_dialog.
 */
public final class MaintenanceNoticeDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnConfirm;
    public final LinearLayout layoutHeader;
    public final RecyclerView rvNotice;

    private MaintenanceNoticeDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        layoutHeader = rootView.findViewById(R.id.layout_header);
        rvNotice = rootView.findViewById(R.id.rv_notice);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaintenanceNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaintenanceNoticeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.maintenance_notice_dialog, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaintenanceNoticeDialogBinding bind(@NonNull View rootView) {
        return new MaintenanceNoticeDialogBinding((LinearLayout) rootView);
    }
}
