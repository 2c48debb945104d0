package core.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.v820.widget.MyViewPager;
import com.quaralia.app.R;
import com.quaralia.app.widget.card.BigCardView;

/**
 * View binding of layout main_activity.
 */
public final class MainActivityBinding implements ViewBinding {

    @NonNull
    private final DrawerLayout rootView;
    public final BigCardView bigCardView;
    public final DrawerLayout drawerLayout;
    public final View guideAnchor;
    public final View leftDrawer;
    public final LinearLayout tabBar;
    public final LinearLayout tabContainer;
    public final MyViewPager viewPager;

    private MainActivityBinding(@NonNull DrawerLayout rootView) {
        this.rootView = rootView;
        bigCardView = rootView.findViewById(R.id.big_card_view);
        drawerLayout = rootView;
        guideAnchor = rootView.findViewById(R.id.guide_anchor);
        leftDrawer = rootView.findViewById(R.id.left_drawer);
        tabBar = rootView.findViewById(R.id.tab_bar);
        tabContainer = rootView.findViewById(R.id.tab_container);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        return new MainActivityBinding((DrawerLayout) rootView);
    }
}
