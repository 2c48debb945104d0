package framework.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout contact_action.
 */
public final class ContactActionBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    public final LinearLayout layoutRoot;
    public final LinearLayout viewMask;

    private ContactActionBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        layoutRoot = rootView.findViewById(R.id.layout_root);
        viewMask = rootView.findViewById(R.id.view_mask);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_action, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactActionBinding bind(@NonNull View rootView) {
        return new ContactActionBinding((FrameLayout) rootView);
    }
}
