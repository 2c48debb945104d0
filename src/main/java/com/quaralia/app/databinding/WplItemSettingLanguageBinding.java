package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_item_setting_language 布局的 ViewBinding（语言列表的一行）
 */
public final class WplItemSettingLanguageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView languageName;

    private WplItemSettingLanguageBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
                                          @NonNull TextView languageName) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.languageName = languageName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplItemSettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplItemSettingLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_item_setting_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplItemSettingLanguageBinding bind(@NonNull View rootView) {
        int id = R.id.check_box;
        CheckBox checkBox = rootView.findViewById(id);
        if (checkBox != null) {
            id = R.id.language_name;
            TextView languageName = rootView.findViewById(id);
            if (languageName != null) {
                return new WplItemSettingLanguageBinding((LinearLayout) rootView, checkBox, languageName);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
