package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_activity_setting_language 布局的 ViewBinding（语言设置页）
 */
public final class WplActivitySettingLanguageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView languageList;

    private WplActivitySettingLanguageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView languageList) {
        this.rootView = rootView;
        this.languageList = languageList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_activity_setting_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplActivitySettingLanguageBinding bind(@NonNull View rootView) {
        int id = R.id.language_list;
        RecyclerView languageList = rootView.findViewById(id);
        if (languageList != null) {
            return new WplActivitySettingLanguageBinding((LinearLayout) rootView, languageList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
