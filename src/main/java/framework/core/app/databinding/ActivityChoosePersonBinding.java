package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_choose_person.
 */
public final class ActivityChoosePersonBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final WplChoosePersonSearchBarBinding searchBar;
    public final FrameLayout flContainer;
    public final LinearLayout bottomActionBar;

    private ActivityChoosePersonBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        searchBar = WplChoosePersonSearchBarBinding.bind(rootView.findViewById(R.id.search_bar));
        flContainer = rootView.findViewById(R.id.fl_container);
        bottomActionBar = rootView.findViewById(R.id.bottom_action_bar);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChoosePersonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChoosePersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_choose_person, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChoosePersonBinding bind(@NonNull View rootView) {
        return new ActivityChoosePersonBinding((LinearLayout) rootView);
    }
}
