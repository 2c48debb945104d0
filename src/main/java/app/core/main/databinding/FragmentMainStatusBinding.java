package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout fragment_main_status.
 */
public final class FragmentMainStatusBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    public final Button btnStatus;
    public final ImageView ivStatus;
    public final TextView tvStatus;

    private FragmentMainStatusBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        btnStatus = rootView.findViewById(R.id.btn_status);
        ivStatus = rootView.findViewById(R.id.iv_status);
        tvStatus = rootView.findViewById(R.id.tvStatus);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_status, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainStatusBinding bind(@NonNull View rootView) {
        return new FragmentMainStatusBinding((ConstraintLayout) rootView);
    }
}
