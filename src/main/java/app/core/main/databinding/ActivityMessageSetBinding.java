package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.quaralia.ui.widget.SwitchButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_message_set.
 */
public final class ActivityMessageSetBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout layoutClearHistory;
    public final LinearLayout secondSetting;
    public final LinearLayout firstSetting;
    public final LinearLayout layoutIgnoreAll;
    public final SwitchButton switchNoDisturb;
    public final SwitchButton switchTop;

    private ActivityMessageSetBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        layoutClearHistory = rootView.findViewById(R.id.layout_clear_history);
        secondSetting = rootView.findViewById(R.id.second_setting);
        firstSetting = rootView.findViewById(R.id.first_setting);
        layoutIgnoreAll = rootView.findViewById(R.id.layout_ignore_all);
        switchNoDisturb = rootView.findViewById(R.id.switch_no_disturb);
        switchTop = rootView.findViewById(R.id.switch_top);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessageSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_message_set, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessageSetBinding bind(@NonNull View rootView) {
        return new ActivityMessageSetBinding((LinearLayout) rootView);
    }
}
