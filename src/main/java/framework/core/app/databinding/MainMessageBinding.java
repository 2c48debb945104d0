package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout main_message.
 */
public final class MainMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final RecyclerView listArea;
    public final FrameLayout messageContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final View statusBlock;
    public final View tagPanel;

    private MainMessageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        listArea = rootView.findViewById(R.id.list_area);
        messageContainer = rootView.findViewById(R.id.message_container);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        statusBlock = rootView.findViewById(R.id.status_block);
        tagPanel = rootView.findViewById(R.id.tag_panel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_message, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainMessageBinding bind(@NonNull View rootView) {
        return new MainMessageBinding((LinearLayout) rootView);
    }
}
