package common.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.quaralia.app.R;

/**
 * View binding of layout activity_contact_group_management.
 */
public final class ActivityContactGroupManagementBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout externalLayout;
    public final LinearLayout noExternalLayout;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    private ActivityContactGroupManagementBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        externalLayout = rootView.findViewById(R.id.external_layout);
        noExternalLayout = rootView.findViewById(R.id.no_external_layout);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactGroupManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactGroupManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_group_management, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactGroupManagementBinding bind(@NonNull View rootView) {
        return new ActivityContactGroupManagementBinding((LinearLayout) rootView);
    }
}
