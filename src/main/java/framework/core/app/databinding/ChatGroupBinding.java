package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

/**
 * View binding of layout chat_group.
 */
public final class ChatGroupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final QMUITabSegment tabSegment;
    public final ViewPager viewPager;

    private ChatGroupBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tabSegment = rootView.findViewById(R.id.tab_segment);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_group, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatGroupBinding bind(@NonNull View rootView) {
        return new ChatGroupBinding((LinearLayout) rootView);
    }
}
