package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_activity_notice_single 布局的 ViewBinding（单条强提醒页）
 */
public final class WplActivityNoticeSingleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout detailLayout;
    @NonNull
    public final WplNoticeCardBinding noticeCard;
    @NonNull
    public final Button markReadButton;
    @NonNull
    public final Button remindHourButton;
    @NonNull
    public final Button remindDayButton;

    private WplActivityNoticeSingleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout detailLayout,
                                           @NonNull WplNoticeCardBinding noticeCard, @NonNull Button markReadButton,
                                           @NonNull Button remindHourButton, @NonNull Button remindDayButton) {
        this.rootView = rootView;
        this.detailLayout = detailLayout;
        this.noticeCard = noticeCard;
        this.markReadButton = markReadButton;
        this.remindHourButton = remindHourButton;
        this.remindDayButton = remindDayButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplActivityNoticeSingleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplActivityNoticeSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_activity_notice_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplActivityNoticeSingleBinding bind(@NonNull View rootView) {
        int id = R.id.detail_layout;
        LinearLayout detailLayout = rootView.findViewById(id);
        if (detailLayout != null) {
            id = R.id.notice_card;
            View noticeCard = rootView.findViewById(id);
            if (noticeCard != null) {
                WplNoticeCardBinding noticeCardBinding = WplNoticeCardBinding.bind(noticeCard);
                id = R.id.mark_read_button;
                Button markReadButton = rootView.findViewById(id);
                if (markReadButton != null) {
                    id = R.id.remind_hour_button;
                    Button remindHourButton = rootView.findViewById(id);
                    if (remindHourButton != null) {
                        id = R.id.remind_day_button;
                        Button remindDayButton = rootView.findViewById(id);
                        if (remindDayButton != null) {
                            return new WplActivityNoticeSingleBinding((LinearLayout) rootView, detailLayout,
                                    noticeCardBinding, markReadButton, remindHourButton, remindDayButton);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
