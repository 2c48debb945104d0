package com.base.module.setting.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout system_setting.
 */
public final class SystemSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnLogout;
    public final LinearLayout llCall;
    public final LinearLayout llClearCache;
    public final LinearLayout llCustom;
    public final LinearLayout llModule;
    public final LinearLayout llMsg;
    public final LinearLayout llNotice;
    public final LinearLayout llStyle;
    public final TextView tvCacheSize;

    private SystemSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnLogout = rootView.findViewById(R.id.btn_logout);
        llCall = rootView.findViewById(R.id.ll_call);
        llClearCache = rootView.findViewById(R.id.ll_clear_cache);
        llCustom = rootView.findViewById(R.id.ll_custom);
        llModule = rootView.findViewById(R.id.ll_module);
        llMsg = rootView.findViewById(R.id.ll_msg);
        llNotice = rootView.findViewById(R.id.ll_notice);
        llStyle = rootView.findViewById(R.id.ll_style);
        tvCacheSize = rootView.findViewById(R.id.tv_cache_size);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.system_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SystemSettingBinding bind(@NonNull View rootView) {
        return new SystemSettingBinding((LinearLayout) rootView);
    }
}
