package frame.lib.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout choose_group_fragment.
 */
public final class ChooseGroupFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout selectAllLayout;
    public final CheckBox selectAllCheckBox;
    public final FrameLayout statusContainer;
    public final RecyclerView recyclerView;

    private ChooseGroupFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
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
    public static ChooseGroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseGroupFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.choose_group_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseGroupFragmentBinding bind(@NonNull View rootView) {
        return new ChooseGroupFragmentBinding((LinearLayout) rootView);
    }
}
