package framework.base.app.databinding;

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
import com.quaralia.app.R;

/**
 * View binding of layout fragment_main_mine.
 */
public final class FragmentMainMineBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ImageView headImage;
    public final View headPlaceholder;
    public final Button logoutButton;
    public final RecyclerView moduleRecyclerView;
    public final TextView nameText;
    public final ImageView ouArrow;
    public final FrameLayout ouListLayout;
    public final RecyclerView ouRecyclerView;
    public final View ouRow;
    public final TextView ouText;

    private FragmentMainMineBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        headImage = rootView.findViewById(R.id.iv_head);
        headPlaceholder = rootView.findViewById(R.id.tv_head);
        logoutButton = rootView.findViewById(R.id.btn_logout);
        moduleRecyclerView = rootView.findViewById(R.id.module_recycler_view);
        nameText = rootView.findViewById(R.id.tv_displayname);
        ouArrow = rootView.findViewById(R.id.iv_show_ous);
        ouListLayout = rootView.findViewById(R.id.fl_ou_list);
        ouRecyclerView = rootView.findViewById(R.id.ou_recycler_view);
        ouRow = rootView.findViewById(R.id.ou_row);
        ouText = rootView.findViewById(R.id.tv_ou);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_mine, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainMineBinding bind(@NonNull View rootView) {
        return new FragmentMainMineBinding((LinearLayout) rootView);
    }
}
