package com.quaralia.ec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

/**
 * View binding of layout ec_activity_web (the EC page activity's own content; its pages go into
 * the base container).
 */
public final class EcActivityWebBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private EcActivityWebBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcActivityWebBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ec_activity_web, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EcActivityWebBinding bind(@NonNull View rootView) {
        return new EcActivityWebBinding((LinearLayout) rootView);
    }
}
