package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout dialog_first_login_tip.
 */
public final class DialogFirstLoginTipBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final LinearLayout llContent;
    public final CheckBox cbNoMore;
    public final Button btnFirst;
    public final Button btnSecond;

    private DialogFirstLoginTipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tv_title);
        llContent = rootView.findViewById(R.id.ll_content);
        cbNoMore = rootView.findViewById(R.id.cb_no_more);
        btnFirst = rootView.findViewById(R.id.btn_first);
        btnSecond = rootView.findViewById(R.id.btn_second);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFirstLoginTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_first_login_tip, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFirstLoginTipBinding bind(@NonNull View rootView) {
        return new DialogFirstLoginTipBinding((LinearLayout) rootView);
    }
}
