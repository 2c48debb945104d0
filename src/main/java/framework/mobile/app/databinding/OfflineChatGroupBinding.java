package framework.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of layout offline_chat_group.
 */
public final class OfflineChatGroupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ExpandableListView expandableListView;
    public final SmartRefreshLayout refreshLayout;
    public final FrameLayout statusLayout;

    private OfflineChatGroupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        expandableListView = rootView.findViewById(R.id.expandable_list_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        statusLayout = rootView.findViewById(R.id.status_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OfflineChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OfflineChatGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.offline_chat_group, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OfflineChatGroupBinding bind(@NonNull View rootView) {
        return new OfflineChatGroupBinding((LinearLayout) rootView);
    }
}
