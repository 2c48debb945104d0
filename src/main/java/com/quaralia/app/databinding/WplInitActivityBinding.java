package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_init_activity 布局的 ViewBinding
 */
public final class WplInitActivityBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivInitFullBg;
    @NonNull
    public final Button btJump;
    @NonNull
    public final FrameLayout flMainStatus;

    private WplInitActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivInitFullBg,
                                   @NonNull Button btJump, @NonNull FrameLayout flMainStatus) {
        this.rootView = rootView;
        this.ivInitFullBg = ivInitFullBg;
        this.btJump = btJump;
        this.flMainStatus = flMainStatus;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_init_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplInitActivityBinding bind(@NonNull View rootView) {
        int id = R.id.iv_init_full_bg;
        ImageView ivInitFullBg = rootView.findViewById(id);
        if (ivInitFullBg != null) {
            id = R.id.bt_jump;
            Button btJump = rootView.findViewById(id);
            if (btJump != null) {
                id = R.id.fl_main_status;
                FrameLayout flMainStatus = rootView.findViewById(id);
                if (flMainStatus != null) {
                    return new WplInitActivityBinding((RelativeLayout) rootView, ivInitFullBg, btJump, flMainStatus);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
