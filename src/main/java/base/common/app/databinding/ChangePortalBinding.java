package base.common.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.app.v820.widget.view.MaxHeightQMUIStickySectionLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout change_portal.
 */
public final class ChangePortalBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    public final FrameLayout overlay;
    public final MaxHeightQMUIStickySectionLayout sectionLayout;

    private ChangePortalBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        overlay = rootView.findViewById(R.id.overlay);
        sectionLayout = rootView.findViewById(R.id.section_layout);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangePortalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangePortalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.change_portal, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangePortalBinding bind(@NonNull View rootView) {
        return new ChangePortalBinding((FrameLayout) rootView);
    }
}
