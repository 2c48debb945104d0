package lib.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.quaralia.ui.widget.ClickAnimationButton;

/**
 * View binding of layout group_fragment.
 */
public final class GroupFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ClickAnimationButton btnCreate;
    public final LinearLayout llCreate;
    public final ExpandableListView lvGroup;
    public final SwipeRefreshLayout swipeRefresh;
    public final View tabIndicator;
    public final TextView tvFirstTab;
    public final TextView tvSecondTab;

    private GroupFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnCreate = rootView.findViewById(R.id.btn_create);
        llCreate = rootView.findViewById(R.id.ll_create);
        lvGroup = rootView.findViewById(R.id.lv_group);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        tvFirstTab = rootView.findViewById(R.id.tv_first_tab);
        tvSecondTab = rootView.findViewById(R.id.tv_second_tab);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.group_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupFragmentBinding bind(@NonNull View rootView) {
        return new GroupFragmentBinding((LinearLayout) rootView);
    }
}
