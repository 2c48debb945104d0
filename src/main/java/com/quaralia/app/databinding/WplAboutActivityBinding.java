package com.quaralia.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout wpl_about_activity (the views the about page binds).
 */
public final class WplAboutActivityBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    public final TextView tvCopyright;
    public final TextView tvVersion;

    private WplAboutActivityBinding(@NonNull View rootView) {
        this.rootView = rootView;
        tvCopyright = rootView.findViewById(R.id.tv_copyright);
        tvVersion = rootView.findViewById(R.id.tv_version);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WplAboutActivityBinding bind(@NonNull View rootView) {
        return new WplAboutActivityBinding(rootView);
    }
}
