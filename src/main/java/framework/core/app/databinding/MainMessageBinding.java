package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

/**
 * View binding of layout main_message, with its three parts (the IM/PC status block above, the
 * pinned grid and list, the message-type tag panel over them).
 */
public final class MainMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ListArea listArea;
    public final FrameLayout messageContainer;
    public final CustomRefreshLayout refreshLayout;
    public final StatusBlock statusBlock;
    public final TagPanel tagPanel;

    private MainMessageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        listArea = new ListArea(rootView);
        messageContainer = rootView.findViewById(R.id.message_container);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        statusBlock = new StatusBlock(rootView);
        tagPanel = new TagPanel(rootView);
    }

    public static final class ListArea {
        public final View listHeader;
        public final RecyclerView topList;
        public final View topDivider;
        public final RecyclerView messageList;

        ListArea(View root) {
            listHeader = root.findViewById(R.id.list_header);
            topList = root.findViewById(R.id.top_list);
            topDivider = root.findViewById(R.id.top_divider);
            messageList = root.findViewById(R.id.message_list);
        }
    }

    public static final class StatusBlock {
        public final View headerView;
        public final View statusContainer;
        public final View imStatusRow;
        public final ImageView statusIcon;
        public final TextView statusText;
        public final View pcOnlineRow;
        public final TextView pcOnlineText;
        public final View pcLogoutRow;

        StatusBlock(View root) {
            headerView = root.findViewById(R.id.header_view);
            statusContainer = root.findViewById(R.id.status_container);
            imStatusRow = root.findViewById(R.id.im_status_row);
            statusIcon = root.findViewById(R.id.status_icon);
            statusText = root.findViewById(R.id.status_text);
            pcOnlineRow = root.findViewById(R.id.pc_online_row);
            pcOnlineText = root.findViewById(R.id.pc_online_text);
            pcLogoutRow = root.findViewById(R.id.pc_logout_row);
        }
    }

    public static final class TagPanel {
        public final View tagPanelContainer;
        public final View tagPanelBackground;
        public final RecyclerView tagList;

        TagPanel(View root) {
            tagPanelContainer = root.findViewById(R.id.tag_panel_container);
            tagPanelBackground = root.findViewById(R.id.tag_panel_background);
            tagList = root.findViewById(R.id.tag_list);
        }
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
