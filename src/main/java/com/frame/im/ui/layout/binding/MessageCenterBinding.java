package com.frame.im.ui.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

/**
 * View binding of layout message_center: the IM state bar, the desktop-login bar and the list.
 */
public final class MessageCenterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout loadingView;
    public final ImageView loadingIcon;
    public final TextView loadingText;
    public final LinearLayout desktopStatusView;
    public final TextView desktopStatusText;
    public final View desktopDivider;
    public final FrameLayout contentLayout;
    public final RecyclerView recyclerView;

    private MessageCenterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingIcon = rootView.findViewById(R.id.loading_icon);
        loadingText = rootView.findViewById(R.id.loading_text);
        desktopStatusView = rootView.findViewById(R.id.desktop_status_view);
        desktopStatusText = rootView.findViewById(R.id.desktop_status_text);
        desktopDivider = rootView.findViewById(R.id.desktop_divider);
        contentLayout = rootView.findViewById(R.id.content_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_center, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MessageCenterBinding((LinearLayout) root);
    }
}
