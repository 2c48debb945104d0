package com.quaralia.appboot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.appboot.R;

/**
 * activity_web_app_boot 布局的 ViewBinding
 */
public final class ActivityWebAppBootBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final WebView wvContainer;

    private ActivityWebAppBootBinding(@NonNull LinearLayout rootView, @NonNull WebView wvContainer) {
        this.rootView = rootView;
        this.wvContainer = wvContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_app_boot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebAppBootBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.wv_container;
        WebView wvContainer = rootView.findViewById(id);
        if (wvContainer == null) {
            throw missing(rootView, id);
        }
        return new ActivityWebAppBootBinding((LinearLayout) rootView, wvContainer);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
