package lib.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.TitleTabLayout;

/**
 * View binding of layout main_title.
 */
public final class MainTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View anchorView;
    public final LinearLayout headerView;
    public final ImageView moreButton;
    public final ImageView searchButton;
    public final TitleTabLayout tabLayout;
    public final LinearLayout titleBar;
    public final ViewPager viewPager;

    private MainTitleBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        anchorView = rootView.findViewById(R.id.anchor_view);
        headerView = rootView.findViewById(R.id.header_view);
        moreButton = rootView.findViewById(R.id.more_button);
        searchButton = rootView.findViewById(R.id.search_button);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        titleBar = rootView.findViewById(R.id.title_bar);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_title, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainTitleBinding bind(@NonNull View rootView) {
        return new MainTitleBinding((LinearLayout) rootView);
    }
}
