package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ExpandableListView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout choose_chat_group.
 */
public final class ChooseChatGroupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ExpandableListView listView;
    public final LinearLayout refreshLayout;

    private ChooseChatGroupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        listView = rootView.findViewById(R.id.listView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseChatGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.choose_chat_group, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseChatGroupBinding bind(@NonNull View rootView) {
        return new ChooseChatGroupBinding((LinearLayout) rootView);
    }
}
