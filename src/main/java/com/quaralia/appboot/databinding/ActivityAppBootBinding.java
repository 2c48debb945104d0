package com.quaralia.appboot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.appboot.R;

/**
 * activity_app_boot 布局的 ViewBinding
 */
public final class ActivityAppBootBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvContinue;
    @NonNull
    public final TextView tvExitApp;
    @NonNull
    public final TextView tvResetApp;
    @NonNull
    public final TextView tvUpdateApp;

    private ActivityAppBootBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContinue, @NonNull TextView tvExitApp, @NonNull TextView tvResetApp, @NonNull TextView tvUpdateApp) {
        this.rootView = rootView;
        this.tvContinue = tvContinue;
        this.tvExitApp = tvExitApp;
        this.tvResetApp = tvResetApp;
        this.tvUpdateApp = tvUpdateApp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppBootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppBootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_app_boot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppBootBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tv_continue;
        TextView tvContinue = rootView.findViewById(id);
        if (tvContinue == null) {
            throw missing(rootView, id);
        }
        id = R.id.tv_exit_app;
        TextView tvExitApp = rootView.findViewById(id);
        if (tvExitApp == null) {
            throw missing(rootView, id);
        }
        id = R.id.tv_reset_app;
        TextView tvResetApp = rootView.findViewById(id);
        if (tvResetApp == null) {
            throw missing(rootView, id);
        }
        id = R.id.tv_update_app;
        TextView tvUpdateApp = rootView.findViewById(id);
        if (tvUpdateApp == null) {
            throw missing(rootView, id);
        }
        return new ActivityAppBootBinding((LinearLayout) rootView, tvContinue, tvExitApp, tvResetApp, tvUpdateApp);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
