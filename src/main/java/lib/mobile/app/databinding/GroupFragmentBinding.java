package lib.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout group_fragment.
 */
public final class GroupFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnCreate;
    public final LinearLayout llCreate;
    public final ListView lvGroup;
    public final RecyclerView recyclerView;
    public final CheckBox selectAllCheckBox;
    public final LinearLayout selectAllLayout;
    public final FrameLayout statusContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final View tabIndicator;
    public final TextView tvFirstTab;
    public final TextView tvSecondTab;

    private GroupFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnCreate = rootView.findViewById(R.id.btn_create);
        llCreate = rootView.findViewById(R.id.ll_create);
        lvGroup = rootView.findViewById(R.id.lv_group);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        selectAllCheckBox = rootView.findViewById(R.id.select_all_check_box);
        selectAllLayout = rootView.findViewById(R.id.select_all_layout);
        statusContainer = rootView.findViewById(R.id.status_container);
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
