package framework.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;

/**
 * View binding of layout offline_contact.
 */
public final class OfflineContactBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout tabContainer;
    public final TextView tabFifth;
    public final TextView tabFirst;
    public final TextView tabFourth;
    public final View tabIndicator;
    public final TextView tabSecond;
    public final TextView tabThird;
    public final ViewPager viewPager;

    private OfflineContactBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tabContainer = rootView.findViewById(R.id.tab_container);
        tabFifth = rootView.findViewById(R.id.tab_fifth);
        tabFirst = rootView.findViewById(R.id.tab_first);
        tabFourth = rootView.findViewById(R.id.tab_fourth);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        tabSecond = rootView.findViewById(R.id.tab_second);
        tabThird = rootView.findViewById(R.id.tab_third);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OfflineContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OfflineContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.offline_contact, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OfflineContactBinding bind(@NonNull View rootView) {
        return new OfflineContactBinding((LinearLayout) rootView);
    }
}
