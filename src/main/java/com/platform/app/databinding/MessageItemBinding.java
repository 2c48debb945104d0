package com.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quaralia.app.v820.widget.view.AvatarImageView;
import com.quaralia.app.v820.widget.view.BadgeView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout message_item.
 */
public final class MessageItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final AvatarImageView avatarImage;
    public final TextView avatarText;
    public final BadgeView badgeView;
    public final ImageView blockedIcon;
    public final TextView contentText;
    public final View dotView;
    public final TextView tagText;
    public final TextView timeText;
    public final TextView titleText;
    public final ImageView topIcon;

    private MessageItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        avatarImage = rootView.findViewById(R.id.avatar_image);
        avatarText = rootView.findViewById(R.id.avatar_text);
        badgeView = rootView.findViewById(R.id.badge_view);
        blockedIcon = rootView.findViewById(R.id.blocked_icon);
        contentText = rootView.findViewById(R.id.contentText);
        dotView = rootView.findViewById(R.id.dot_view);
        tagText = rootView.findViewById(R.id.tag_text);
        timeText = rootView.findViewById(R.id.time_text);
        titleText = rootView.findViewById(R.id.title_text);
        topIcon = rootView.findViewById(R.id.top_icon);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageItemBinding bind(@NonNull View rootView) {
        return new MessageItemBinding((LinearLayout) rootView);
    }
}
