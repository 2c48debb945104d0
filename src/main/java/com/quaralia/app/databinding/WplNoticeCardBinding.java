package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_notice_card 布局的 ViewBinding（强提醒页的通知卡片：类型与标题）
 */
public final class WplNoticeCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView typeText;
    @NonNull
    public final TextView titleText;

    private WplNoticeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView typeText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.typeText = typeText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplNoticeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_notice_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplNoticeCardBinding bind(@NonNull View rootView) {
        int id = R.id.type_text;
        TextView typeText = rootView.findViewById(id);
        if (typeText != null) {
            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                return new WplNoticeCardBinding((LinearLayout) rootView, typeText, titleText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
