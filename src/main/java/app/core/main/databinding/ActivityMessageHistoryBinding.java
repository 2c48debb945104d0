package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;

/**
 * View binding of layout activity_message_history.
 */
public final class ActivityMessageHistoryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout llTab;
    public final TextView tvHistory;
    public final TextView tvUnread;
    public final ViewPager viewPager;
    public final View viewIndicator;

    private ActivityMessageHistoryBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        llTab = rootView.findViewById(R.id.ll_tab);
        tvHistory = rootView.findViewById(R.id.tv_history);
        tvUnread = rootView.findViewById(R.id.tv_unread);
        viewPager = rootView.findViewById(R.id.viewPager);
        viewIndicator = rootView.findViewById(R.id.view_indicator);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessageHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessageHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_message_history, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessageHistoryBinding bind(@NonNull View rootView) {
        return new ActivityMessageHistoryBinding((LinearLayout) rootView);
    }
}
