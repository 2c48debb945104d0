package frame.lib.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout choose_main_fragment.
 */
public final class ChooseMainFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView organizationItem;
    public final TextView myDeptItem;
    public final TextView publicGroupItem;
    public final TextView myGroupItem;
    public final TextView groupItem;
    public final TextView chatGroupItem;
    public final TextView userStarItem;
    public final LinearLayout userTitleLayout;
    public final View userDivider;
    public final LinearLayout selectAllLayout;
    public final CheckBox selectAllCheckBox;
    public final FrameLayout statusContainer;
    public final RecyclerView recyclerView;

    private ChooseMainFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        organizationItem = rootView.findViewById(R.id.organization_item);
        myDeptItem = rootView.findViewById(R.id.my_dept_item);
        publicGroupItem = rootView.findViewById(R.id.public_group_item);
        myGroupItem = rootView.findViewById(R.id.my_group_item);
        groupItem = rootView.findViewById(R.id.group_item);
        chatGroupItem = rootView.findViewById(R.id.chat_group_item);
        userStarItem = rootView.findViewById(R.id.user_star_item);
        userTitleLayout = rootView.findViewById(R.id.user_title_layout);
        userDivider = rootView.findViewById(R.id.user_divider);
        selectAllLayout = rootView.findViewById(R.id.select_all_layout);
        selectAllCheckBox = rootView.findViewById(R.id.select_all_check_box);
        statusContainer = rootView.findViewById(R.id.status_container);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.choose_main_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseMainFragmentBinding bind(@NonNull View rootView) {
        return new ChooseMainFragmentBinding((LinearLayout) rootView);
    }
}
