package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;

/**
 * View binding of layout user_center.
 */
public final class UserCenterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View bigCardView;
    public final Button btnLogout;
    public final View clUserInfo;
    public final LinearLayout drawerLayout;
    public final FrameLayout flOuList;
    public final FrameLayout frame;
    public final ImageView ivCard;
    public final ImageView ivEdit;
    public final ImageView ivHead;
    public final ImageView ivShowOus;
    public final View leftDrawer;
    public final RecyclerView ouListLayout;
    public final RecyclerView rvOus;
    public final RecyclerView rvSettings;
    public final View style;
    public final View tabBar;
    public final TextView tvDisplayname;
    public final TextView tvHead;
    public final TextView tvOu;
    public final ViewPager viewPager;
    public final View widget;

    private UserCenterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        bigCardView = rootView.findViewById(R.id.big_card_view);
        btnLogout = rootView.findViewById(R.id.btn_logout);
        clUserInfo = rootView.findViewById(R.id.cl_user_info);
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        flOuList = rootView.findViewById(R.id.fl_ou_list);
        frame = rootView.findViewById(R.id.frame);
        ivCard = rootView.findViewById(R.id.iv_card);
        ivEdit = rootView.findViewById(R.id.iv_edit);
        ivHead = rootView.findViewById(R.id.iv_head);
        ivShowOus = rootView.findViewById(R.id.iv_show_ous);
        leftDrawer = rootView.findViewById(R.id.left_drawer);
        ouListLayout = rootView.findViewById(R.id.ou_list_layout);
        rvOus = rootView.findViewById(R.id.rv_ous);
        rvSettings = rootView.findViewById(R.id.rv_settings);
        style = rootView.findViewById(R.id.style);
        tabBar = rootView.findViewById(R.id.tab_bar);
        tvDisplayname = rootView.findViewById(R.id.tv_displayname);
        tvHead = rootView.findViewById(R.id.tv_head);
        tvOu = rootView.findViewById(R.id.tv_ou);
        viewPager = rootView.findViewById(R.id.viewPager);
        widget = rootView.findViewById(R.id.widget);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_center, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserCenterBinding bind(@NonNull View rootView) {
        return new UserCenterBinding((LinearLayout) rootView);
    }
}
