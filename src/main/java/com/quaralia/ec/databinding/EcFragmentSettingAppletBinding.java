package com.quaralia.ec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

/**
 * View binding of layout ec_fragment_setting_applet.
 */
public final class EcFragmentSettingAppletBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final RecyclerView recyclerView;

    private EcFragmentSettingAppletBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        emptyView = rootView.findViewById(R.id.empty_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcFragmentSettingAppletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcFragmentSettingAppletBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ec_fragment_setting_applet, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EcFragmentSettingAppletBinding bind(@NonNull View rootView) {
        return new EcFragmentSettingAppletBinding((LinearLayout) rootView);
    }
}
