package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout message_status.
 */
public final class MessageStatusBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout layoutStatus;
    public final ImageView ivStatus;
    public final TextView tvStatus;
    public final View dividerStatus;
    public final LinearLayout layoutMultiPc;
    public final TextView tvMultiPc;
    public final View dividerMultiPc;

    private MessageStatusBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        layoutStatus = rootView.findViewById(R.id.layout_status);
        ivStatus = rootView.findViewById(R.id.iv_status);
        tvStatus = rootView.findViewById(R.id.tv_status);
        dividerStatus = rootView.findViewById(R.id.divider_status);
        layoutMultiPc = rootView.findViewById(R.id.layout_multi_pc);
        tvMultiPc = rootView.findViewById(R.id.tv_multi_pc);
        dividerMultiPc = rootView.findViewById(R.id.divider_multi_pc);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_status, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageStatusBinding bind(@NonNull View rootView) {
        return new MessageStatusBinding((LinearLayout) rootView);
    }
}
