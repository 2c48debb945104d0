package com.quaralia.ec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;
import com.quaralia.ec.ui.widget.about.ECAboutItemView;

/**
 * View binding of layout ec_fragment_about_applet.
 */
public final class EcFragmentAboutAppletBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ECAboutItemView itemDevelopTeam;
    @NonNull
    public final ECAboutItemView itemMoreInfo;
    @NonNull
    public final ECAboutItemView itemPerfInfo;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvName;

    private EcFragmentAboutAppletBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        itemDevelopTeam = rootView.findViewById(R.id.item_develop_team);
        itemMoreInfo = rootView.findViewById(R.id.item_more_info);
        itemPerfInfo = rootView.findViewById(R.id.item_perf_info);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivIcon = rootView.findViewById(R.id.iv_icon);
        ivShare = rootView.findViewById(R.id.iv_share);
        tvDesc = rootView.findViewById(R.id.tv_desc);
        tvName = rootView.findViewById(R.id.tv_name);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EcFragmentAboutAppletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EcFragmentAboutAppletBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ec_fragment_about_applet, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EcFragmentAboutAppletBinding bind(@NonNull View rootView) {
        return new EcFragmentAboutAppletBinding((LinearLayout) rootView);
    }
}
