package core.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of layout main_contact.
 */
public final class MainContactBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View chatGroupItem;
    public final View contactItem;
    public final View myDeviceItem;
    public final View offlineContactItem;
    public final LinearLayout recentLayout;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final View guideTargetView;

    private MainContactBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        chatGroupItem = rootView.findViewById(R.id.chat_group_item);
        contactItem = rootView.findViewById(R.id.contact_item);
        myDeviceItem = rootView.findViewById(R.id.my_device_item);
        offlineContactItem = rootView.findViewById(R.id.offline_contact_item);
        recentLayout = rootView.findViewById(R.id.recent_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        guideTargetView = rootView.findViewById(R.id.guide_target_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_contact, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContactBinding bind(@NonNull View rootView) {
        return new MainContactBinding((LinearLayout) rootView);
    }
}
