package app.frame.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout im_message_status.
 */
public final class ImMessageStatusBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout imStatusLayout;
    public final View imStatusLine;
    public final ImageView ivImStatus;
    public final LinearLayout pcStatusLayout;
    public final View pcStatusLine;
    public final TextView tvImStatus;
    public final TextView tvPcStatus;

    private ImMessageStatusBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        imStatusLayout = rootView.findViewById(R.id.im_status_layout);
        imStatusLine = rootView.findViewById(R.id.im_status_line);
        ivImStatus = rootView.findViewById(R.id.iv_im_status);
        pcStatusLayout = rootView.findViewById(R.id.pc_status_layout);
        pcStatusLine = rootView.findViewById(R.id.pc_status_line);
        tvImStatus = rootView.findViewById(R.id.tv_im_status);
        tvPcStatus = rootView.findViewById(R.id.tv_pc_status);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImMessageStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImMessageStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.im_message_status, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImMessageStatusBinding bind(@NonNull View rootView) {
        return new ImMessageStatusBinding((LinearLayout) rootView);
    }
}
