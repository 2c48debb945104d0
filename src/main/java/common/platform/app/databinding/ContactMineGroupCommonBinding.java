package common.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout contact_mine_group_common.
 */
public final class ContactMineGroupCommonBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button addGroupButton;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final View themedView;

    private ContactMineGroupCommonBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        addGroupButton = rootView.findViewById(R.id.add_group_button);
        contentLayout = rootView.findViewById(R.id.content_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        themedView = rootView.findViewById(R.id.themed_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactMineGroupCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactMineGroupCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_mine_group_common, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactMineGroupCommonBinding bind(@NonNull View rootView) {
        return new ContactMineGroupCommonBinding((LinearLayout) rootView);
    }
}
