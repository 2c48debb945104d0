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
import com.quaralia.app.v820.widget.view.AvatarImageView;
import com.quaralia.app.v820.widget.view.BadgeView;

/**
 * View binding of layout message_top (a pinned message's cell: icon, title, unread badge).
 */
public final class MessageTopBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final AvatarImageView iconView;
    public final TextView tagView;
    public final TextView titleView;
    public final BadgeView badgeView;
    public final View dotView;
    public final View dragHideView;

    private MessageTopBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        iconView = rootView.findViewById(R.id.icon_view);
        tagView = rootView.findViewById(R.id.tag_view);
        titleView = rootView.findViewById(R.id.title_view);
        badgeView = rootView.findViewById(R.id.badge_view);
        dotView = rootView.findViewById(R.id.dot_view);
        dragHideView = rootView.findViewById(R.id.drag_hide_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MessageTopBinding((LinearLayout) root);
    }
}
